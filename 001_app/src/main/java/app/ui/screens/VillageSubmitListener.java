/*
 * On confirm, this builds a WeCreate request for a new village from the logged-in employee, the
 * fragment's employee and the selected district and tehsil. It queues the request through
 * ReliableMessenger to the v2/village resource. It then clears the selection, shows a toast and
 * leaves the screen.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;
import app.common.ToastHelper;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.webentitites.WeCreate;

import java.lang.reflect.Type;

public class VillageSubmitListener implements View.OnClickListener {

	private final String villageName;

	private final ConfirmDialogFragment dialog;

	private final VillageMappingFragment fragment;

	public VillageSubmitListener(VillageMappingFragment fragment, ConfirmDialogFragment dialog, String villageName) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.villageName = villageName;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		RestResource resource = new RestResource("v2/village", "");
		Type type = new VillageCreateTypeToken(fragment).getType();
		WeCreate create = new WeCreate();
		create.setTmEmployeeId(UpCoreSystem.getEmployee().getResourceId());
		// selectedDistrict and selectedTehsil must be set before the click, because they are read
		// here and cleared after queueing.
		create.setFaEmployeeId(fragment.employee.getResourceId());
		create.setDistrictCode(fragment.selectedDistrict.model.getCode());
		create.setTehsilCode(fragment.selectedTehsil.model.getCode());
		create.setVillageName(villageName);
		ReliableMessenger messenger = ReliableMessenger.getInstance();
		// The message is only queued here, so the toast reports that the village was sent, not a
		// server reply.
		messenger.enqueue(messenger.newMessage(resource, create, type));
		fragment.selectedDistrict = null;
		fragment.selectedTehsil = null;
		ToastHelper.getInstance().show("New village is sent for approval");
		((VillageMappingActivity) fragment.getActivity()).mappingSaved = true;
		// The mapping is marked saved just above, so this back navigation sees no unsaved
		// changes.
		fragment.getActivity().onBackPressed();
	}
}
