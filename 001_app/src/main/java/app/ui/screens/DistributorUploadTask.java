/*
 * Builds a distributor update carrying the address of the given UpDistributor and queues it with
 * ReliableMessenger for the distributors resource named by the distributor's resource id, with a
 * CreateFaCallback for the reply. The fragment passed to the constructor is not kept.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;
import app.text.StringUtils;
import app.message.rest.RestResource;
import app.db.AppPreferences;
import app.messaging.ReliableMessenger;
import app.sync.callbacks.CreateFaCallback;

import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.webentitites.WeAddress;
import com.torrarex.swal.tm.webentitites.WeCity;
import com.torrarex.swal.tm.webentitites.WeDistributor;

import java.lang.reflect.Type;

public class DistributorUploadTask implements Runnable {
    public final UpDistributor distributor;

    public DistributorUploadTask(VisitDistributorFragment fragment, UpDistributor upDistributor) {
        distributor = upDistributor;
    }

    @Override
    public void run() {
        RestResource restResource = new RestResource("distributors", StringUtils.newBuilder("").append(distributor.getResourceId()).toString());

        // The TypeToken captures WeDistributor as a reflective Type for the message.
        Type type = new TypeToken<WeDistributor>() {
        }.getType();

        WeDistributor weDistributor = new WeDistributor();
        // The address must be non-null, since its fields are read right away.
        NsfAddress address = distributor.getAddress();
        WeAddress weAddress = new WeAddress();
        weAddress.setId(address.getResourceId());
        weAddress.setVersion(address.getVersion());
        // Coordinates are sent as text made by string concatenation.
        weAddress.setLatitude("" + address.getLatitude());
        weAddress.setLongitude("" + address.getLongitude());
        weAddress.setAltitude("" + address.getAltitude());

        // Only the city's resource id is sent, and the city is left unset when the address has
        // none.
        if (address.getCity() != null) {
            WeCity weCity = new WeCity();
            weCity.setId(address.getCity().getResourceId());
            weAddress.setCity(weCity);
        }

        weAddress.setAddressLine1(address.getAddressLine1());
        weAddress.setPinCode(address.getZipcode());

        weDistributor.setAddress(weAddress);
        // createdBy comes from the user id stored in AppPreferences.
        weDistributor.setCreatedBy(AppPreferences.getInstance().getUserId());

        ReliableMessenger messenger = ReliableMessenger.getInstance();
        CreateFaCallback callback = new CreateFaCallback();
        messenger.enqueue(messenger.newMessageWithCallback(restResource, weDistributor, type, callback));
    }
}
