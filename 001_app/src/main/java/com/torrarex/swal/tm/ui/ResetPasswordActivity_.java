/*
 * Binds the three password fields and the reset button onto PasswordResetActivity and creates the
 * Saripaar validator. onCreate and every setContentView variant end in setupViews; onCreate uses
 * the parent's variant so setup runs only once there. Tapping reset either shows a no-internet
 * message dialog or hides the keyboard and starts validation. The validation result is reported to
 * this activity, which is registered as the ValidationListener.
 */
package com.torrarex.swal.tm.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dialog.MessageDialogFragment;
import app.network.RequestManager;
import app.report2.ViewUtils;
import app.ui.dialog.DismissClickListener;
import app.ui.screens.PasswordResetActivity;

import com.mobsandgeeks.saripaar.Validator;
import com.torrarex.swal.tm.R;

public final class ResetPasswordActivity_
    extends PasswordResetActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_reset_password);
        setupViews();
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        setupViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }

    public final void setupViews() {
        {
            // Binding of ids to fields: edtPassword feeds oldPassword, edtRetypePassword feeds
            // confirmPassword and edtNewPassword feeds newPassword.
            View view = findViewById(R.id.edtPassword);
            oldPassword = ((EditText) view);
        }
        {
            View view = findViewById(R.id.edtRetypePassword);
            confirmPassword = ((EditText) view);
        }
        {
            View view = findViewById(R.id.edtNewPassword);
            newPassword = ((EditText) view);
        }
        {
            View view = findViewById(R.id.btn_reset);
            // The click listener is attached only when the current layout contains a btn_reset
            // view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        if (!RequestManager.getInstance().isNetworkAvailable()) {
                            // Dialog fragment 2 is dismissed before the offline message dialog is
                            // shown, and that dialog's OK button just dismisses it.
                            dismissDialogFragment(2);
                            FragmentManager fragmentManager = getFragmentManager();
                            MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Oops",
                                    "Seems that the internet connection is not available !",
                                    getLayoutInflater().inflate(R.layout.dialog_message, null));
                            dialog.okListener = new DismissClickListener(dialog);
                            dialog.show(fragmentManager, "");
                        } else {
                            ViewUtils.hideKeyboard(ResetPasswordActivity_.this);
                            // validator is assigned further down in the same setupViews call, so
                            // it already exists by the time any click can reach here.
                            validator.validate();
                        }
                    }

                });
            }
        }
        {
            // Each setupViews run makes a fresh Validator on this activity and registers the
            // activity again as its listener.
            validator = new Validator(this);
            validator.setValidationListener(this);
        }
    }

}
