/*
 * Returns the current time as a new Date on each call.
 */
package cz.ralvono.applecup.common;

import java.util.Date;

public class DateUtil {
    public static Date getNow() {
        return new Date();
    }
}
