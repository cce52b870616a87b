/*
 * Builds a non-cancelable dialog telling the user the app must be updated, with the AppVersion's
 * update message or a default string. The sync message, sync button and divider start hidden and
 * the progress bar visible. Only the okay button reacts to clicks: it dismisses the dialog and
 * ends the process, so the user cannot go on using the app.
 */
package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.AppVersion;

public class ForceUpdateDialog extends Dialog implements View.OnClickListener {
    public final AppVersion appVersion;
    public TextView syncMessageView;
    public Button syncButton;
    public Button okButton;
    public View dividerView;
    public ProgressBar progressBar;

    public ForceUpdateDialog(@NonNull Context context, AppVersion appVersion, ForceUpdateListener listener) {
        super(context);
        this.appVersion = appVersion;
        // The constructor does not call show(), so the caller must.
        setContentView(R.layout.dialog_force_update);
        setCancelable(false);
        TextView updateMessageView = findViewById(R.id.txt_message);
        syncMessageView = findViewById(R.id.txt_sync_msg);
        dividerView = findViewById(R.id.vw_divider);
        syncMessageView.setVisibility(View.GONE);
        syncButton = findViewById(R.id.btnSync);
        okButton = findViewById(R.id.btn_okay);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        syncButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        syncButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        if (appVersion != null && appVersion.getUpdateMessage() != null) {
            updateMessageView.setText(appVersion.getUpdateMessage());
        } else {
            updateMessageView.setText(R.string.txt_msg_update_app);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_okay) {
            this.dismiss();
            // System.exit(0) ends the whole process, not just this screen.
            System.exit(0);
        }
    }
}
