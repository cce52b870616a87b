/*
 * Closes the given MessageDialogFragment whenever the view it is set on is clicked. This suits
 * that fragment's okListener field, which takes a View.OnClickListener.
 */
package app.web;

import android.view.View;

import app.dialog.MessageDialogFragment;

import com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity;

public class DismissClickListener implements View.OnClickListener{
  public final MessageDialogFragment dialog;

  public DismissClickListener (HomeScreenTabActivity activity, MessageDialogFragment dialog){
    this.dialog   = dialog;
  }

  @Override
  public void onClick (View view){
    dialog.dismiss();
  }
}
