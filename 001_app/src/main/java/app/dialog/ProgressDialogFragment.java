/*
 * Shows a busy indicator with an optional cancel action, either in a caller-supplied view or as a
 * framework ProgressDialog. The message, the cancel_button flag and the progress style travel in
 * the argument bundle. The custom view and the CancelListener are plain fields that must be set
 * before onCreateDialog runs. Both paths report a cancel press through listener.onCancel(), and
 * the ProgressDialog path dismisses itself first.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.crash.ViewIds;

public class ProgressDialogFragment extends DialogFragment{
  /**
   * May stay null; both cancel handlers check it before calling.
   */
  public CancelListener listener;
  public View customView = null;

  public static ProgressDialogFragment newInstance(String message){
    ProgressDialogFragment f = new ProgressDialogFragment();

    Bundle args = new Bundle();
    args.putString("message", message);
    args.putBoolean("cancel_button", false);
    args.putInt("style", ProgressDialog.STYLE_SPINNER); // 0 implies STYLE_SPINNER, 1 implies STYLE_HORIZONTAL

    f.setArguments(args);

    return f;
  }

  public static ProgressDialogFragment newInstanceWithCancel(String message, boolean cancel_button){
    ProgressDialogFragment f = new ProgressDialogFragment();

    Bundle args = new Bundle();
    args.putString("message", message);
    args.putBoolean("cancel_button", cancel_button);
    args.putInt("style", ProgressDialog.STYLE_SPINNER); // 0 implies STYLE_SPINNER, 1 implies STYLE_HORIZONTAL

    f.setArguments(args);

    return f;
  }

  /**
   * Writes nothing and skips the superclass, so this fragment adds no entries to the saved bundle.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // Any Throwable from the superclass is caught and dropped, so a failed show leaves no dialog
    // and reports nothing to the caller.
    try {
      super.show(manager, tag);
    } catch (Throwable e) {
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if(customView != null) {
      // The message goes into the view's title text; this path has no separate message field.
      TextView message = (TextView) customView.findViewById(ViewIds.txt_title);
      message.setText(getArguments().getString("message"));

      // When the flag is false, the cancel button keeps whatever visibility the layout gives it.
      if(getArguments().getBoolean("cancel_button")) {
        Button btn_cancel = (Button) customView.findViewById(ViewIds.btn_cancel);
        btn_cancel.setVisibility(View.VISIBLE);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if(listener != null) listener.onCancel();
          }
        });
      }

      return super.onCreateDialog(savedInstanceState);
    } else {
      ProgressDialog dialog = new ProgressDialog(getActivity());

		/*
			Ensures that the dialog does not get cancelled when the user taps outside the dialog's area
		 */

      dialog.setCancelable(false);

      // Only a stored 1 switches to the horizontal bar; both factories store STYLE_SPINNER, so
      // they produce a spinner.
      if(getArguments().getInt("style") == 1) dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setMessage(getArguments().getString("message"));
      if(getArguments().getBoolean("cancel_button")) {
        dialog.setButton("CANCEL", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            if(listener != null) listener.onCancel();
          }
        });
      }
      return dialog;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(customView == null) return super.onCreateView(inflater, container, savedInstanceState);

    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    return customView;
  }

  public interface CancelListener {
    public void onCancel();
  }
}
