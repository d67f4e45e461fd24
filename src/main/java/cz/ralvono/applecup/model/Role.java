/*
 * These are the roles an actor can hold: teacher or one of two player sides.
 */
package cz.ralvono.applecup.model;

public enum Role {
    TEACHER,
    PLAYER_SUPPLIER,
    PLAYER_PURCHASER
}
