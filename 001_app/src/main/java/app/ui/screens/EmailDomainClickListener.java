/*
 * Checks the address typed into the dialog in three stages: it must be non-empty, match the
 * address pattern, and have a domain starting with "example". Only when all three pass does it
 * call owner.sendEmail and dismiss the dialog; each failure shows a toast and leaves the dialog
 * open for another try.
 */
package app.ui.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.common.ToastHelper;

public class EmailDomainClickListener implements View.OnClickListener
{
    public final GeographyWiseReportFragment owner;
    public final EditText emailInput;
    public final AlertDialog dialog;

    public EmailDomainClickListener(
        GeographyWiseReportFragment owner,
        EditText emailInput,
        AlertDialog dialog)
    {
        this.owner = owner;
        this.emailInput = emailInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        String emailId = emailInput.getText().toString();
        if((emailId != null) && !emailId.isEmpty()){
            String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            if (emailId.matches(regex)) {
                int exIndex = emailId.indexOf("@");
                // domains shorter than the expected name are rejected instead of overrunning the string
                String domain = emailId.substring(exIndex + 1);
                if(domain.startsWith("example")){
                    owner.sendEmail(emailId);
                    dialog.dismiss();
                }else {
                    ToastHelper.getInstance().show("Please enter valid domain");
                }
            }else {
                ToastHelper.getInstance().show("Please enter valid email id");
            }
        }else {
            ToastHelper.getInstance().show("Please enter valid email id");
        }

    }
}
