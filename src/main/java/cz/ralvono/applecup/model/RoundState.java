package cz.ralvono.applecup.model;

/**
 * State of the round
 */
public enum RoundState {
    /**
     * Round.isRunning and isEnded compare against these values; a null state is neither.
     */
    RUNNING,
    ENDED
}
