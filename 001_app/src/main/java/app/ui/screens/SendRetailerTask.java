/*
 * Runnable that maps the host's retailer model to a WeRetailer web entity and queues it for the
 * retailers resource with a RetailerSyncCallback. The details carry tehsil and village codes, each
 * contact becomes a WeContact, the address becomes a WeAddress with coordinates as strings, and
 * the name and shop fields are copied. The payload is logged as JSON before it is enqueued.
 */
package app.ui.screens;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.db.AppPreferences;
import app.messaging.ReliableMessenger;
import app.model.ModelList;
import app.crash.Logger2;
import app.sync.callbacks.RetailerSyncCallback;

import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.swal.tm.webentitites.WeAddress;
import com.torrarex.swal.tm.webentitites.WeContact;
import com.torrarex.swal.tm.webentitites.WeRetailer;
import com.torrarex.swal.tm.webentitites.WeRetailerDetails;

import java.lang.reflect.Type;
import java.util.Vector;

public class SendRetailerTask implements Runnable {

	public final AddRetailerActivity host;

	public SendRetailerTask(AddRetailerActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		RestResource resource = new RestResource("retailers");
		Type returnType = new TypeToken<WeRetailer>() {
		}.getType();
		WeRetailer retailer = new WeRetailer();

		retailer.setId(host.retailer.getResourceId());
		retailer.setVersion(host.retailer.getVersion());
		retailer.setType(host.retailer.getSubType());
		retailer.setId(host.retailer.getResourceId());
		retailer.setVersion(host.retailer.getVersion());
		WeRetailerDetails retailerDetails = new WeRetailerDetails();
		// Tehsil and village must be set on the retailer, because their codes are read with no
		// null check.
		retailerDetails.setTehsilCode(host.retailer.getTehsil().getCode());
		retailerDetails.setVillageCode(host.retailer.getVillage().getCode());

		retailerDetails.setId(host.retailer.getRetailDetailId());
		retailer.setRetailerDetails(retailerDetails);
		// Contacts are copied in list order; an empty list yields an empty vector.
		ModelList contactList = host.retailer.getContactList();
		Vector<WeContact> weContacts = new Vector<WeContact>();
		for (int i = 0; i < contactList.size(); i++) {
			NsfContact weContact = (NsfContact) contactList.get(i);
			WeContact contact = new WeContact();
			contact.setId(weContact.getId());
			contact.setVersion(weContact.getVersion());
			contact.setData(weContact.getData());
			// The type sent is the string taken from the contact's type object.
			contact.setType(weContact.getContactType().getType());
			weContacts.add(contact);
		}
		retailer.setContacts(weContacts);
		NsfAddress address = host.retailer.getAddress();
		WeAddress weAddress = new WeAddress();
		weAddress.setId(address.getId());
		weAddress.setVersion(address.getVersion());
		weAddress.setVersion(address.getVersion());
		// Concatenating with "" turns each coordinate into text, so 18.5 becomes "18.5".
		weAddress.setLatitude("" + address.getLatitude());
		weAddress.setLongitude("" + address.getLongitude());
		weAddress.setAltitude("" + address.getAltitude());
		weAddress.setAddressLine1(address.getAddressLine1());
		// Zip code is sent as the web entity's pin code.
		weAddress.setPinCode(address.getZipcode());
		retailer.setAddress(weAddress);
		retailer.setTitle(host.retailer.getTitle());
		retailer.setFirstName(host.retailer.getFirstName());
		retailer.setMiddleName(host.retailer.getMiddleName());
		retailer.setLastName(host.retailer.getLastName());
		retailer.setShopName(host.retailer.getShopName());

		retailer.setCreatedBy(AppPreferences.getInstance().getUserId());
		// Callback is keyed by the local getId value, whereas the payload carries getResourceId.
		RetailerSyncCallback syncRequestCallback = new RetailerSyncCallback(host.retailer.getId());
		ReliableMessenger messenger = ReliableMessenger.getInstance();
		// Built with newMessageWithCallback, so a callback travels with the queued message.
		OutMessage outMessage = messenger.newMessageWithCallback(
			resource, retailer, returnType, syncRequestCallback);
		// Logs the resource and the mapper.toJson output of the payload before enqueueing.
		Logger2.log(Log.INFO, AddRetailerActivity.TAG, "retailer add " + resource.toString());
		Gson mapper = new Gson();
		Logger2.log(Log.INFO, AddRetailerActivity.TAG, mapper.toJson(retailer));
		messenger.enqueue(outMessage);

	}

}
