package app.ui.screens;

import android.content.DialogInterface;

import app.report2.DialogUtils;

import com.torrarex.swal.tm.model.Employee;

/**
 * Listener for confirmation of employee choice. Awaits confirmation and displays the reason dialog.
 */
public class EmployeeConfirmListener implements DialogUtils.ConfirmCallback {

    public final FoEmployeeListActivity controller;
    public final Employee                employee;

    /**
     * Create EmployeeConfirmListener.
     *
     * @param controller for activity.
     * @param employee chosen option for confirmation.
     */
    public EmployeeConfirmListener(final FoEmployeeListActivity controller, final Employee employee) {
        this.controller = controller;
        this.employee = employee;
    }

    @Override
    public void onConfirm(final DialogInterface dialog) {
        // Runs only on confirm. The chosen employee is handed on unchanged to the reason dialog.
        FoEmployeeListActivity.showReasonDialog(controller, employee);
    }

}
