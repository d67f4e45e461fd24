/*
 * Holds shared static values as compile-time constants: integer limits and prices, day counts,
 * string keys and two Gaussian parameters.
 */
package cz.ralvono.applecup.common;

public class Constants {

    public static final int FIRST_SUPPLY_BASE_SIDE_PRICE = 6;
    public static final int FIRST_PURCHASE_BASE_SIDE_PRICE = 24;
    public static final int FIRST_SUPPLY_BASE_LIMIT = 20;
    public static final int FIRST_PURCHASE_BASE_LIMIT = 300;
    public static final int BASE_MINIMUM = 3;

    public static final String START_APPLICATION_DATE_NAME = "startApplicationDate";

    /**
     * EXPIRATION_WARNING_PERIOD_IN_DAYS is 14 less than EXPIRATION_PERIOD_IN_DAYS.
     */
    public static final int EXPIRATION_PERIOD_IN_DAYS = 180;
    public static final int EXPIRATION_WARNING_PERIOD_IN_DAYS = 166;

    public static final String ACTOR_KEY = "actor.key";
    public static final String LOGIN_DATE_KEY = "login.date.key";

    public static final String CANCEL = "cancel";
    public static final String TSUCCESS = "tsuccess";

    public static final double NEXT_GAUSSIAN_OMITTED_LIMIT = 1.0;
    public static final double NEXT_GAUSSIAN_DEVIATION = 2.0;

    /**
     * The private constructor stops instantiation, since every member is a static constant read
     * through the class name.
     */
    private Constants() {
        // empty intentionally
    }
}
