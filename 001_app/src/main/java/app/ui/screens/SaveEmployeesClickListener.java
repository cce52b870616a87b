package app.ui.screens;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.belrara.EmployeeMapper;
import app.report2.DateUtils;
import app.dialog.ConfirmDialogFragment;

import com.torrarex.swal.tm.model.Employee;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * On confirm, gives each listed employee back to the current employee from tomorrow, archives
 * its beat plan, then sends a single unmapping request for the whole list.
 */
public class SaveEmployeesClickListener extends Object implements
		android.view.View.OnClickListener {

	public final MappedFoFragment parent;
	public final ConfirmDialogFragment dialog;
	public final List employees;

	public SaveEmployeesClickListener(MappedFoFragment fragment,
			ConfirmDialogFragment dialog, List employees) {
		super();
		this.parent = fragment;
		this.dialog = dialog;
        this.employees = employees;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
        EmployeeMapper mappingManager = parent.mappingManager;
        Employee employee = parent.employee;
        List employees = this.employees;
        // Every new mapping starts at the beginning of tomorrow.
        long reactivate = DateUtils.getTomorrowStartMillis();
        try
        {
            // The current employee is the second argument of every saved mapping.
            Employee increment = mappingManager.relationDao.getCurrentEmployee();
            app.belrara.BelraRaSync belraRaSync = new app.belrara.BelraRaSync();
            for (Iterator j = employees.iterator(); j.hasNext();)
            {
                Employee temp = (Employee)j.next();
                // 31 Dec 9999, midnight IST: an open end date
                mappingManager.relationDao.setManagerPeriod(temp, increment, reactivate, 253402194600000L);
                belraRaSync.archivePlan(temp);
            }
            mappingManager.unmapEmployee(mappingManager.buildMapping(employees, employee));
        }
        catch (SQLException sqle)
        {
            Log.e("SaveEmployeesClick", "Saving the employee mapping failed", sqle);
            Toast.makeText(v.getContext(), "Could not save the employee mapping.", Toast.LENGTH_LONG).show();
            return;
        }
		// Runs only when every employee and the request were saved.
		parent.resetSelection(false);
		parent.mappedList.removeAll(parent.displayedList);
		parent.reload();
	}
}
