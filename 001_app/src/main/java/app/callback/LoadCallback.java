/*
 * Paired callbacks marking the start and end of a load.
 */
package app.callback;

public interface LoadCallback
{
    void onLoadStart();
    void onLoadFinish();

}
