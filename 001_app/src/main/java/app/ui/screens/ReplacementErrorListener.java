/*
 * Volley error callback for an FO replacement request made from FoReplacementActivity.
 */
package app.ui.screens;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrarex.swal.tm.ui.FoReplacementActivity;

/**
 * A failed replace-fo request: the progress overlay goes and the user is told.
 */
public class ReplacementErrorListener implements Response.ErrorListener {

    public final FoReplacementActivity activity;

    public ReplacementErrorListener(FoReplacementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The overlay is hidden before the toast. The VolleyError's details are neither shown nor
        // logged, so every failure gives the same message.
        FoReplacementActivity.hideProgressOnUi(activity);
        Toast.makeText(activity, "Something went Wrong", Toast.LENGTH_SHORT).show();
    }
}
