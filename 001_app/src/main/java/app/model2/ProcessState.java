/*
 * Defines seven states a process can be in, from NOT_STARTED to COMPLETED or FAILED.
 */
package app.model2;

public enum ProcessState {

    NOT_STARTED,
    GOT_ZIP_URL,
    PLAYING,
    PAUSED,
    PARSING,
    FAILED,
    COMPLETED;


}
