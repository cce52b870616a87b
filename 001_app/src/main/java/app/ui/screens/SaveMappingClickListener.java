/*
 * Deletes the ticked village mappings after confirmation and then sends the remaining mapping to
 * the server. Each checked item is deleted from the village table and from its model, and dropped
 * from the host's list. A WeFoMapping is then built from the employee, both geographies, the
 * contact and the codes of the villages still listed, and queued with ReliableMessenger for
 * "v2/fa-mapping". Finally the host activity leaves selection mode and rebuilds its options menu.
 */
package app.ui.screens;

import android.view.View;

import app.crash.Logger2;
import app.dialog.ConfirmDialogFragment;
import app.messaging.ReliableMessenger;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.model.BaseModel;
import app.belrara.EmployeeMapper;
import app.sync.callbacks.NoOpSyncCallback;
import app.dao.EmployeeDao;
import app.report2.DateUtils;
import com.google.gson.Gson;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.webentitites.WeContact;
import com.torrarex.swal.tm.webentitites.WeDistrictTehsilVillage;
import com.torrarex.swal.tm.webentitites.WeFoMapping;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class SaveMappingClickListener implements View.OnClickListener
{
	final public ConfirmDialogFragment dlg;
	final public DistributorDialogHost dialogHost;

	public SaveMappingClickListener(final DistributorDialogHost dialogHost, final ConfirmDialogFragment dlg)
	{
		this.dialogHost = dialogHost;
		this.dlg = dlg;
	}

	@Override
	public void onClick(View view)
	{
		this.dlg.dismiss();

		// Iterator.remove lets items be dropped during the walk without a
		// ConcurrentModificationException.
		final Iterator<DistributorDialogHost.MappingItem> iterator = this.dialogHost.mappingItems.iterator();
		while(iterator.hasNext())
		{
			final DistributorDialogHost.MappingItem h = iterator.next();
			if(h.checked == true)
			{
				try
				{
					final EmployeeMapper dao = this.dialogHost.employeeMapper;
					final long id = h.mapping.getId();
					try
					{
						// A failed row delete is only logged; the model is still removed.
						dao.villageDao.deleteById(id);
					}
					catch (SQLException e)
					{
						Logger2.error("l", e);
					}
					h.mapping.remove();
				}
				catch (SQLException e)
				{
					Logger2.error(DistributorDialogHost.TAG, e);
				}
				// The item leaves the list even if either delete failed, so the sent mapping no
				// longer lists it.
				iterator.remove();
			}
		}

		// The list is refreshed before the message is built, so only unticked mappings are sent.
		this.dialogHost.refreshItems();
		this.dialogHost.adapter.notifyDataSetChanged();

		// send the changed mapping to the server
		final DistributorDialogHost host = this.dialogHost;
		final RestResource resource = new RestResource("v2/fa-mapping");
		final Type type = new FoMappingAdapter(host).getType();
		final WeFoMapping mapping = new WeFoMapping();
		mapping.setFaEmployeeId(host.employee.getResourceId());
		final long periodStart = DateUtils.getTodayStartMillis();
		final long periodEnd = DateUtils.getTodayEndMillis();
		try
		{
			final EmployeeMapper mapper = new EmployeeMapper();
			final BaseModel geo = mapper.relationDao.findGeography(host.employee.getId(), periodStart, periodEnd);
			// Geography is looked up for today first and falls back to the current month; if both
			// are missing, no FA geo id is set. The parent geography is looked up only for today.
			final BaseModel faGeo = (geo == null
					? mapper.relationDao.findGeography(host.employee.getId(),
							Long.valueOf(DateUtils.getCurrentMonthStartMillis()),
							Long.valueOf(DateUtils.getCurrentMonthEndMillis()))
					: geo);
			if(faGeo != null)
			{
				mapping.setFaGeoId(faGeo.getResourceId());
			}
			final BaseModel parentGeo = mapper.relationDao.findGeography(Long.valueOf(mapper.relationDao.getCurrentEmployee().getId()),
					periodStart, periodEnd);
			if(parentGeo != null)
			{
				mapping.setParentGeoId(parentGeo.getResourceId());
			}
		}
		catch (SQLException e)
		{
			// On a database error the mapping is still sent, without any geo ids not yet set.
			Logger2.error(DistributorDialogHost.TAG, e);
		}
		mapping.setTmEmployeeId(UpCoreSystem.getEmployee().getResourceId());
		final WeContact contact = new WeContact();
		contact.setData(host.employee.getContact());
		final ArrayList<WeContact> contacts = new ArrayList<>();
		contacts.add(contact);
		mapping.setContacts(contacts);
		final ArrayList<WeDistrictTehsilVillage> villageCodes = new ArrayList<>();
		for(final DistributorDialogHost.MappingItem item: host.mappingItems)
		{
			final WeDistrictTehsilVillage villageCode = new WeDistrictTehsilVillage();
			// Each remaining mapping adds its village, tehsil and district codes, looked up
			// through the village singleton.
			final UpVillage village = (UpVillage) UpVillageList.getInstance()
					.getModelById(item.mapping.getVillageOfEmployee().getId());
			villageCode.setVillageCode(village.getCode());
			villageCode.setTehsilCode(village.getTehsil().getCode());
			villageCode.setDistrictCode(village.getDistrict().getCode());
			villageCodes.add(villageCode);
		}
		// When no mappings remain, the village list is left unset rather than sent empty.
		if(!villageCodes.isEmpty())
		{
			mapping.setFaMappingTOs(villageCodes);
		}
		final ReliableMessenger messenger = ReliableMessenger.getInstance();
		final OutMessage message = messenger.newMessageWithCallback(resource, mapping, type, new NoOpSyncCallback());
		Logger2.debug(DistributorDialogHost.TAG, resource.toString());
		Logger2.debug(DistributorDialogHost.TAG, new Gson().toJson(mapping));
		messenger.enqueue(message);

		((VillageMappingActivity) this.dialogHost.getActivity())
				.setSelectionMode(Boolean.FALSE);

		this.dialogHost.getActivity().invalidateOptionsMenu();
	}
}
