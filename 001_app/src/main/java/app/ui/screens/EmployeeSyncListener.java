package app.ui.screens;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.belrara.BelraRaSync;
import app.belrara.EmployeeMapper;
import app.dialog.ConfirmDialogFragment;
import app.report2.DateUtils;

import com.torrarex.swal.tm.model.Employee;

import java.sql.SQLException;
import java.util.List;

public class EmployeeSyncListener implements View.OnClickListener {

	private final ConfirmDialogFragment dialog;

	private final FoMappingFragment owner;

	private final boolean includeAll;

	public EmployeeSyncListener(FoMappingFragment owner, ConfirmDialogFragment dialog, boolean includeAll) {
		this.owner = owner;
		this.dialog = dialog;
		this.includeAll = includeAll;
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed first, before any database work.
		dialog.dismiss();

		EmployeeMapper mappingManager = owner.mappingManager;
		List<Employee> selectedEmployees = owner.getSelectedEmployees();
		Employee currentUser = owner.currentUser;
		// One timestamp is taken so every employee assigned in this pass gets the same start time.
		long now = DateUtils.getNowMillis();
		int month = DateUtils.getCurrentMonth();
		int year = DateUtils.getCurrentYear();
		try {
			// This is read before the new assignments are written, so it holds only the beat plans
			// that already existed for the month. They are removed after mapEmployee.
			List existingMappings = mappingManager.planDao.findActiveByMonthYear(month, year);
			BelraRaSync belraRaSync = new BelraRaSync();
			for (Employee employee : selectedEmployees) {
				// open-ended mapping: end date 31 Dec 9999
				mappingManager.relationDao.setManagerPeriod(employee, currentUser, now, 253402194600000L);
				belraRaSync.archivePlan(employee);
			}
			mappingManager.mapEmployee(mappingManager.buildMapping(selectedEmployees, currentUser));
			if (!existingMappings.isEmpty()) {
				mappingManager.removeBeatPlans(existingMappings);
			}
		} catch (SQLException e) {
			// A SQLException skips the remaining database steps; the selection is kept and the
			// screen stays open, so the sync is not reported as finished.
			Log.e("EmployeeSyncListener", "Employee mapping failed", e);
			Toast.makeText(owner.getActivity(), "Employee mapping failed", Toast.LENGTH_LONG).show();
			return;
		}
		owner.visibleOfficers.clear();
		((VillageMappingActivity)owner.getActivity()).clearRadioSelection();
		owner.getActivity().onBackPressed();
	}
}
