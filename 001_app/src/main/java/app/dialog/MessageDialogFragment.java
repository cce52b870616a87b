/*
 * Shows a non-cancelable message dialog with one confirm button, either inside a caller-supplied
 * view or as an AlertDialog. newInstance leaves customView null, so the AlertDialog path is taken.
 * newInstanceWithView stores the view; onCreateDialog then wires its title, message and ok button,
 * and onCreateView returns it as the content on a transparent window. Listener fields are read in
 * onCreateDialog, so they are set before the dialog is shown.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.crash.StyleIds;
import app.crash.ViewIds;

public class MessageDialogFragment extends DialogFragment{
  public View                       customView                = null;
  public Button                     okButton;
  public DialogInterface.OnClickListener positiveListener     = null;
  /**
   * Attached to the ok button of the custom view; the AlertDialog path does not use it.
   */
  public android.view.View.OnClickListener okListener;

  public MessageDialogFragment (){
  }

  public static MessageDialogFragment newInstance(String title, String message){
    MessageDialogFragment f = new MessageDialogFragment();

    f.setCancelable(false);
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("message", message);

    f.setArguments(args);

    return f;
  }

  public static MessageDialogFragment newInstanceWithView(String title, String message, View customView){
    MessageDialogFragment f = new MessageDialogFragment();
    f.customView =  customView;
    f.setCancelable(false);
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("message", message);
    f.setArguments(args);

    return f;
  }

  @Override
  public int getTheme (){
    setStyle(android.R.style.Theme_Translucent_NoTitleBar, StyleIds.Dialog_No_Border);

    return super.getTheme();
  }

  @Override
  public void dismiss (){
    super.dismiss();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if(customView != null){
      TextView title    = (TextView) customView.findViewById(ViewIds.txt_title);
      TextView message  = (TextView) customView.findViewById(ViewIds.txt_message);

      title.setText(getArguments().getString("title"));
      message.setText(getArguments().getString("message"));
      okButton = (Button)customView.findViewById(ViewIds.btn_ok);
      okButton.setOnClickListener(okListener);
      return super.onCreateDialog(savedInstanceState);
    }
    else{
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(getArguments().getString("title"));
      builder.setMessage(getArguments().getString("message"));
      // The button is added even when positiveListener is null; no factory stores btn_name, so it
      // reads OK.
      builder.setPositiveButton(getArguments().getString("btn_name", "OK"), positiveListener);

      return builder.create();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(customView == null) return super.onCreateView(inflater, container, savedInstanceState);

    // The dialog already exists here because the framework runs onCreateDialog before
    // onCreateView.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    return customView;
  }
}
