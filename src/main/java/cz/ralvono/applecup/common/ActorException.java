/*
 * Checked exception carrying only a message, with no wrapped cause.
 */
package cz.ralvono.applecup.common;

public class ActorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ActorException(String message) {
        super(message);
    }
}
