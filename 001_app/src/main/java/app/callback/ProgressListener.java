/*
 * Callback reporting progress as a single integer position.
 */
package app.callback;

public interface ProgressListener
{
    void onProgress(int position);
}
