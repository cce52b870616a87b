/*
 * A marker with no methods; SubmitClickListener casts it to CompetitorDataActivity.
 */
package app.ui.competitor.dialog;

public interface CompetitorDialogHost {
}
