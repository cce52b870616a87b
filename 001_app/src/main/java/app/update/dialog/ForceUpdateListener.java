/*
 * Declares an empty type that ForceUpdateDialog takes as a constructor argument.
 */
package app.update.dialog;

public interface ForceUpdateListener {
}
