/*
 * Callbacks delivering an info, warning or error message string.
 */
package app.callback;

public interface MessageListener
{
    void onInfo(String message);
    void onWarning(String message);
    void onError(String message);
}
