/*
 * Builds path strings by joining an absolute and a relative part with one separator between them,
 * and throws NullPointerException on null input.
 */
package cz.ralvono.applecup.common;

public class DirUtil {

    private DirUtil() {
        // empty intentionally
    }

    /**
     * Example: joinPaths("/data", "/img") gives "/data/" + "img" = "/data/img".
     */
    public static String joinPaths(String absolutePath, String relativePath) {
        return appendSlash(absolutePath) + removeSlash(relativePath);
    }

    public static String appendSlash(String path) {
        if (null == path) {
            throw new NullPointerException("Parametr path nesmí být null.");
        }
        if (path.endsWith("\\") || path.endsWith("/")) {
            return path;
        } else {
            return path + "/";
        }
    }

    public static String removeSlash(String path) {
        if (null == path) {
            throw new NullPointerException("Parametr path nesmí být null.");
        }
        // Only one leading slash or backslash is removed, so "//x" becomes "/x".
        if (path.startsWith("\\") || path.startsWith("/")) {
            return path.substring(1);
        } else {
            return path;
        }
    }
}
