/*
 * Builds a non-cancelable yes/no dialog in one of two ways. With a custom view, onCreateDialog
 * fills in its title, message and two buttons and returns a plain dialog, and onCreateView then
 * supplies that view as the content on a transparent window. Without one, an AlertDialog is built
 * from the title and message arguments. Title and message travel in the argument bundle, while the
 * view, labels and listeners are plain fields, so callers set the listener fields after a factory
 * call and before the dialog is shown.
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

public class ConfirmDialogFragment extends DialogFragment{
  public View                       customView                = null;
  public Button                     okButton;
  public Button                     cancelButton;
  /**
   * An empty label keeps the layout's own button text; only a non-empty value replaces it.
   */
  public String            		positiveLabel = "";
  public String 					negativeLabel = "";
  /**
   * Used only on the AlertDialog path; a listener left null leaves its button out of the dialog.
   */
  public DialogInterface.OnClickListener positiveListener     = null;
  public DialogInterface.OnClickListener negativeListener     = null;
  /**
   * Used only on the custom-view path, where it is attached to the ok and cancel buttons found in
   * that view.
   */
  public android.view.View.OnClickListener okClickListener		= null;
  public android.view.View.OnClickListener cancelClickListener = null;
  
  
  public ConfirmDialogFragment (){
  }
  
  public static ConfirmDialogFragment newInstance(String title, String message, View customView){
    ConfirmDialogFragment f = new ConfirmDialogFragment();
    f.customView = customView;
    f.setCancelable(false);
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("message", message);

    f.setArguments(args);
    
    return f;
  }
  public static ConfirmDialogFragment newInstanceWithLabels(String title, String message, View customView, String okTitle, String cancelTitle){
	    ConfirmDialogFragment f = new ConfirmDialogFragment();
	    f.customView = customView;
	    f.positiveLabel = okTitle;
	    f.negativeLabel = cancelTitle;
	    f.setCancelable(false);
	    Bundle args = new Bundle();
	    args.putString("title", title);
	    args.putString("message", message);

	    f.setArguments(args);
	    
	    return f;
	  }
  
  @Override
  public int getTheme (){
    // Calling setStyle here puts StyleIds.Dialog_No_Border in place each time the framework asks
    // for the theme, before the superclass value is returned.
    setStyle(android.R.style.Theme_Translucent_NoTitleBar, StyleIds.Dialog_No_Border);
    
    return super.getTheme();
  }
  
  @Override
  public void dismiss (){
    super.dismiss();
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // customView is a field, not an argument, so a fragment rebuilt through the empty constructor
    // finds it null and takes the AlertDialog path.
    if(customView != null){
      TextView title    = (TextView) customView.findViewById(ViewIds.txt_title);
      TextView message  = (TextView) customView.findViewById(ViewIds.txt_message);
      
      title.setText(getArguments().getString("title"));
      message.setText(getArguments().getString("message"));
      okButton = (Button)customView.findViewById(ViewIds.btn_ok);
      cancelButton = (Button)customView.findViewById(ViewIds.btn_cancel);
      if(!positiveLabel.equals(""))okButton.setText(positiveLabel);
      if(!negativeLabel.equals(""))cancelButton.setText(negativeLabel);
      okButton.setOnClickListener(okClickListener);
      cancelButton.setOnClickListener(cancelClickListener);
      return super.onCreateDialog(savedInstanceState);
    }
    else{
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(getArguments().getString("title"));
      builder.setMessage(getArguments().getString("message"));
      // Neither factory puts a button-name key in the bundle, so these buttons read YES and NO.
      if(positiveListener != null) builder.setPositiveButton(getArguments().getString("btn_name_positive", "YES"), positiveListener);
      if(negativeListener != null) builder.setNegativeButton(getArguments().getString("btn_name_negative", "NO"), negativeListener);
      return builder.create();
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(customView == null) return super.onCreateView(inflater, container, savedInstanceState);    
    
    // getDialog() is already set here because the framework creates the dialog before asking for
    // its view; the transparent background lets the custom layout draw its own shape.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    
    return customView;
  }
}
