/*
 * Shows one retailer's visit screen and lets the user edit turnover amounts, product bill and
 * inventory quantities and linked distributors, then saves them into the retailer entity and
 * queues a retailer-call message for the server. showRetailer fills every view and builds the
 * in-memory product and distributor lists. The action mode's Done item calls saveVisit, which
 * validates the input, copies the edited values back and persists them. submitRetailerCall runs on
 * a worker thread: it converts retailerCall and its retailer into web transfer objects and hands
 * them to the ReliableMessenger, chained behind any pending sync of the same retailer. Location
 * updates reach onGeoStatusChanged, which fills in coordinates only when the retailer has none.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import app.messaging.ReliableMessenger;
import app.messaging.MessageListener;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.model.ModelList;
import app.crash.Logger2;
import app.db.AppPreferences;
import app.main.SalesforceApplication;
import app.persist.QueueRegistry;
import app.report2.ViewUtils;
import app.util.AppUtils;
import app.sync.callbacks.RetailerListener;
import app.sync.callbacks.RetailerSyncCallback;
import app.sync.callbacks.RetailerVersionSync;
import app.common.ToastHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.android.core.ormlite.extensions.exceptions.BadSubTypeValueException;
import com.torrarex.android.core.ormlite.extensions.exceptions.SubTypeValueMissingException;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfContactType;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerCall;
import com.torrarex.swal.tm.core.UpRetailerProductData;
import com.torrarex.swal.tm.core.UpRetailerProductDataList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpTurnoverDetails;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.ui.custom.NumberEditText;
import com.torrarex.swal.tm.webentitites.WeAddress;
import com.torrarex.swal.tm.webentitites.WeDistributor;
import com.torrarex.swal.tm.webentitites.WeEmployee;
import com.torrarex.swal.tm.webentitites.WeEntity;
import com.torrarex.swal.tm.webentitites.WeGeo;
import com.torrarex.swal.tm.webentitites.WeRetailer;
import com.torrarex.swal.tm.webentitites.WeRetailerCall;
import com.torrarex.swal.tm.webentitites.WeRetailerDetails;
import com.torrarex.swal.tm.webentitites.WeRetailerDistributorRel;
import com.torrarex.swal.tm.webentitites.WeRetailerYearlyProductTrack;
import com.torrarex.swal.tm.webentitites.WeTurnOverDetails;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@EFragment
public class RetailerVisitFragment
        extends Fragment
        implements
        MessageListener {

    public static final String TAG = RetailerVisitFragment.class.getSimpleName();
    /**
     * Visit record whose ids, times and entity submitRetailerCall turns into the outgoing message.
     * This class reads it but never assigns it, so it must be set before a submit runs.
     */
    public UpRetailerCall retailerCall;
    /**
     * True while the screen is being edited. saveVisit clears it, showRetailer saves instead of
     * redrawing while it is set, and product rows use it to decide whether they are enabled and
     * show a remove icon.
     */
    public boolean editMode;
    /**
     * Latest location fix, rebuilt by captureLocation; onGeoStatusChanged copies its latitude and
     * longitude onto the retailer's address.
     */
    public NsfAddress geoAddress;
    /**
     * Reset to NOT_TAGGED by showRetailer and overwritten by onGeoStatusChanged.
     */
    public GEO_TAGGED_STATUS geoStatus;
    public boolean geoTagged;
    /**
     * Comma-separated, capitalized first names of the retailer's linked distributors, rebuilt by
     * every showRetailer and shown in distributorNamesView.
     */
    public StringBuilder distributorNames;
    public long startTime;
    /**
     * Adapter over allDistributors, recreated by each showRetailer.
     */
    public DistributorAdapter distributorAdapter;
    /**
     * Every known distributor, sorted by full name, with the selected flag set on those already
     * linked to the retailer.
     */
    public DistributorList allDistributors = null;
    /**
     * Non-cancelable progress dialog opened by onAttach(ReliableMessenger) when the messenger is
     * ready and closed in onMessengerStarted.
     */
    public ProgressDialog saveDialog;
    /**
     * Set by casting the attaching activity, so this fragment can only be hosted by a
     * RetailerListActivity.
     */
    public RetailerListActivity hostActivity;
    @ViewById
    public ListView productList;
    /**
     * Dismissed at the end of onGeoStatusChanged; this class never creates it, so it must be set
     * before the first location update arrives.
     */
    public ProgressDialog geoDialog;
    /**
     * Product row adapter, replaced by each showRetailer; saveVisit calls notifyDataSetChanged on
     * it, so a retailer must have been shown first.
     */
    public ProductListAdapter productAdapter;
    /**
     * One ProductItem per product data row of the shown retailer. The remove dialog deletes from
     * this list, and saveVisit rebuilds the retailer's product data from it.
     */
    public ProductItemList productItems = null;
    @ViewById
    public TextView shopNameView;
    @ViewById
    public TextView syncStatusView;
    @ViewById
    public EditText districtEdit;
    @ViewById
    public TextView fullNameView;
    @ViewById
    public TextView mobileView;
    @ViewById
    public TextView phoneView;
    @ViewById
    public TextView distributorNamesView;
    @ViewById
    public EditText pesticideRetailEdit;
    @ViewById
    public EditText pesticideWholesaleEdit;
    @ViewById
    public EditText totalUplEdit;
    @ViewById
    public RelativeLayout retailContainer;
    @ViewById
    public ImageView editIcon;
    @ViewById
    public EditText uplWholesaleEdit;
    @ViewById
    public EditText uplRetailEdit;
    @ViewById
    public EditText tehsilEdit;
    @ViewById
    public TableRow uplRow;
    @ViewById
    public CheckBox uplRetailerCheck;
    @ViewById
    public LinearLayout uplContainer;
    @ViewById
    public TableRow pesticideRow;
    @ViewById
    public ScrollView scrollView;
    @ViewById
    public EditText villageEdit;
    /**
     * Village chosen for the retailer; saveVisit refuses to save while it is null.
     */
    public UpVillage village;
    /**
     * Contextual bar active during editing; saveVisit finishes it, so it must be non-null when a
     * save passes validation.
     */
    public ActionMode actionMode;
    public ActionModeCallback actionModeCallback;
    /**
     * Retailer currently shown. saveVisit writes into it and submitRetailerCall reads its id and
     * village.
     */
    public UpRetailer retailer;
    /**
     * Distributors currently linked to the retailer. saveVisit replaces the retailer's associated
     * distributors with exactly these items.
     */
    public DistributorList selectedDistributors = null;

    // Sums the UPL retail and wholesale amounts into the total field
    public static void updateTotal(RetailerVisitFragment retailerVisitFragment) {

        // Each amount starts at 0 and keeps 0 when its field is empty or not a number, because
        // Float.parseFloat throws and the exception is swallowed. For example, retail "12.5" with
        // a blank wholesale field gives a total of 12.5.
        float retailAmt = 0;
        float wholesaleAmt = 0;
        float gTotal = 0;
        try {
            retailAmt = Float.parseFloat(retailerVisitFragment.uplRetailEdit.getEditableText().toString());
        } catch (NumberFormatException nEx) {

        }
        try {
            wholesaleAmt = Float.parseFloat(retailerVisitFragment.uplWholesaleEdit.getEditableText().toString());
        } catch (NumberFormatException nEx) {

        }
        gTotal = retailAmt + wholesaleAmt;
        // String.valueOf on a float always shows a decimal part, so an empty form shows "0.0".
        retailerVisitFragment.totalUplEdit.setText(String.valueOf(gTotal));
    }

    /**
     * Closes the saving dialog that onAttach(ReliableMessenger) opened, if it is still up, and
     * then builds and queues the retailer call.
     */
    @Override
    public void onMessengerStarted() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        submitRetailerCall();
    }

    /**
     * Validates the edits and writes them back into the retailer. A village is required and no
     * product may have more inventory than billed quantity. When both checks pass, it leaves edit
     * mode, copies the turnover amounts, product rows and selected distributors into the entity,
     * persists or updates the turnover record, updates the retailer and asks it to send its edited
     * data. A validation failure returns before edit mode is left, so the user can keep editing.
     */
    public final void saveVisit() {

        // A missing village marks the field with an error and shows a toast; a valid one clears
        // the error and is stored on the retailer.
        if (this.village == null) {
            this.villageEdit.setError("Please select Village");
            ToastHelper.getInstance().show("Please select village");
            return;
        } else {
            this.villageEdit.setError(null);
            this.retailer.setVillage(this.village);
        }
        // Sorting here also fixes the order in which the rows are copied into the retailer's
        // product data further down.
        Collections.sort(this.productItems, new ProductItemNameComparator(this.productItems));
        Iterator<ProductItem> p = this.productItems.iterator();
        boolean error = false;
        // Stops at the first product whose inventory exceeds its bill quantity. For example, bill
        // 10 with inventory 12 fails, while equal values pass.
        while (p.hasNext()) {
            ProductItem prod = p.next();
            if (prod.productData.getInventoryQty() > prod.productData.getBillQty()) {
                ToastHelper.getInstance().show("Inventory qty cannot be greater than bill qty");
                error = true;
                break;
            }
        }

        if (error) {
            return;
        }

        // Edit mode ends only after validation has passed. From here on, a save failure is
        // reported by toast while the form already shows as read-only.
        actionMode.finish();
        this.editMode = false;
        setEditEnabled(this.editMode);
        ((RetailerListActivity) getActivity()).setProgressVisible(!this.editMode);
        // Rows are redrawn so they become disabled and hide their remove icons, since getView
        // reads editMode.
        this.productAdapter.notifyDataSetChanged();
        // Records whether the turnover entity is new, which decides between persist and update at
        // the end.
        boolean addToTurnOverDetailsEntity = false;
        UpTurnoverDetails turnOverDetailsEntity = retailer.getTurnOverDetails();
        if (turnOverDetailsEntity == null) {
            turnOverDetailsEntity = new UpTurnoverDetails();
            retailer.setTurnOverDetails(turnOverDetailsEntity);
            addToTurnOverDetailsEntity = true;
        }
        // Each amount is rounded to two decimals, stored and written back to its field, and a zero
        // or negative value clears the field. A field that does not parse, such as an empty one,
        // is only logged and leaves the stored value unchanged.
        try {
            float pestRetailVal = parseRoundedFloat(pesticideRetailEdit.getText().toString());
            turnOverDetailsEntity.setPesticideRetail(pestRetailVal);
            if (pestRetailVal > 0) {
                pesticideRetailEdit.setText(String.valueOf(pestRetailVal));
            } else {
                pesticideRetailEdit.setText("");
            }
        } catch (NumberFormatException e) {
            Logger2.error(TAG, e);
        }
        try {
            float pestWholesaleVal = parseRoundedFloat(pesticideWholesaleEdit.getText().toString());
            turnOverDetailsEntity.setPesticideWholeSale(pestWholesaleVal);
            if (pestWholesaleVal > 0) {
                pesticideWholesaleEdit.setText(String.valueOf(pestWholesaleVal));
            } else {
                pesticideWholesaleEdit.setText("");
            }
        } catch (NumberFormatException e) {
            Logger2.error(TAG, e);
        }
        // Links the turnover record back to its retailer before it is saved.
        turnOverDetailsEntity.setRetail(retailer);
        retailer.setUPLRetailer(uplRetailerCheck.isChecked());
        retailer.setVillage(this.village);
        // UPL amounts are read only when the checkbox is ticked; otherwise the entity keeps
        // whatever UPL values it already had.
        if (uplRetailerCheck.isChecked()) {
            try {
                float uplRetailVal = parseRoundedFloat(uplRetailEdit.getText().toString());
                turnOverDetailsEntity.setUplRetail(uplRetailVal);
                if (uplRetailVal > 0) {
                    uplRetailEdit.setText(String.valueOf(uplRetailVal));
                } else {
                    uplRetailEdit.setText("");
                }
            } catch (NumberFormatException e) {
                Logger2.error(TAG, e);
            }
            try {
                float uplWholesaleVal = parseRoundedFloat(uplWholesaleEdit.getText().toString());
                turnOverDetailsEntity.setUplWholeSale(uplWholesaleVal);
                if (uplWholesaleVal > 0) {
                    uplWholesaleEdit.setText(String.valueOf(uplWholesaleVal));
                } else {
                    uplWholesaleEdit.setText("");
                }
            } catch (NumberFormatException e) {
                Logger2.error(TAG, e);
            }
        }

        // Replaces the retailer's product data with the current rows. Edits typed into rows are
        // already in these objects, because the row listeners write directly into the same
        // UpRetailerProductData instances.
        retailer.clearProductDataList();
        Iterator<ProductItem> pIt = this.productItems.iterator();
        while (pIt.hasNext()) {
            ProductItem item = pIt.next();
            retailer.addToProductDataList(item.productData, false);
        }


        // Replaces the retailer's distributor links with selectedDistributors and logs each first
        // name as it is added.
        retailer.clearAssociatedDistributors();
        Iterator<DistributorItem> distIt = this.selectedDistributors.iterator();

        while (distIt.hasNext()) {
            DistributorItem item = distIt.next();
            Logger2.log(android.util.Log.INFO, TAG, "name " + item.distributor.getFirstName());
            retailer.addToAssociatedDistributorList(item.distributor, false);
        }
        // A new turnover record is persisted and an existing one updated, then the retailer itself
        // is updated and sent. Each of the three failures is logged and shows the same toast.
        try {
            if (addToTurnOverDetailsEntity) {
                turnOverDetailsEntity.persist();

            } else {
                turnOverDetailsEntity.update();

            }
            retailer.update();
            retailer.sendEditRetailerDataToServer(false);
        } catch (SubTypeValueMissingException ste) {
            Logger2.error(TAG, ste);
            ToastHelper.getInstance().show("Could not save retailer");
        } catch (BadSubTypeValueException bse) {
            Logger2.error(TAG, bse);
            ToastHelper.getInstance().show("Could not save retailer");
        } catch (SQLException e) {
            Logger2.error(TAG, e);
            ToastHelper.getInstance().show("Could not save retailer");
        }
    }

    /**
     * Clears both UPL amount fields, shows a 0.0 total and attaches a new FilterTextWatcher bound
     * to this fragment to each amount field.
     */
    public final void resetUplFields() {
        this.uplWholesaleEdit.setText("");
        this.uplRetailEdit.setText("");
        Float gTotal = 0.0F;
        this.totalUplEdit.setText(String.valueOf(gTotal));
        uplRetailEdit.addTextChangedListener(new FilterTextWatcher(this));
        uplWholesaleEdit.addTextChangedListener(new FilterTextWatcher(this));
    }

    /**
     * Builds the retailer-call request on a new background thread and queues it with the
     * ReliableMessenger under the "retailer-call" resource, with a RetailerVersionSync callback
     * keyed by the retailer's local id. The thread reads retailerCall, retailer and app-wide state
     * when it runs, not when it is created, so those must stay set until then.
     */
    public final void submitRetailerCall() {
        Thread submitRetailerCall = new Thread(new Runnable() {
            @Override
            public void run() {
                final RestResource resource =
                        new RestResource("retailer-call");
                // Generic type of the request body, passed to newMessageWithCallback together with
                // the payload.
                Type mRetailerCallSyncRequest =
                        new TypeToken<WeRetailerCall>() {
                        }.getType();


                WeRetailerCall weRetailerCallDO = new WeRetailerCall();
                weRetailerCallDO.setId(retailerCall.getId());
                weRetailerCallDO.setVersion(retailerCall.getVersion());
                weRetailerCallDO.setCallClose(retailerCall.getEnd());
                weRetailerCallDO.setCallStart(retailerCall.getStart());
                // The creator comes from the stored user id, and the TM-or-FA value from the role
                // of the current employee.
                weRetailerCallDO.setCreatedBy(AppPreferences.getInstance().getUserId());
                weRetailerCallDO.setType(retailerCall.getEntity().getSubType());

                weRetailerCallDO.setTmOrFa(UpCoreSystem.getEmployee().getRole());
                // An address is attached only when the call's entity has one. Altitude, longitude
                // and latitude are sent as strings.
                NsfAddress addressDO = retailerCall.getEntity().getAddress();
                if (addressDO != null) {
                    WeAddress weAddressDO = new WeAddress();
                    weAddressDO.setAddressLine1(addressDO.getAddressLine1());
                    weAddressDO.setAddressLine2(addressDO.getAddressLine2());
                    weAddressDO.setAltitude(String.valueOf(addressDO.getAltitude()));
                    weAddressDO.setLongitude(String.valueOf(addressDO.getLongitude()));
                    weAddressDO.setPinCode(addressDO.getZipcode());
                    weAddressDO.setLatitude(String.valueOf(addressDO.getLatitude()));
                    weRetailerCallDO.setWeAddress(weAddressDO);
                }

                // The entity reference carries the server resource id and version, not the local
                // id.
                WeEntity entityDO = new WeEntity();
                entityDO.setId(retailerCall.getEntity().getResourceId());
                entityDO.setVersion(retailerCall.getEntity().getVersion());
                weRetailerCallDO.setEntity(entityDO);

                WeEmployee employeeDO = new WeEmployee();
                employeeDO.setId(UpCoreSystem.getEmployee().getResourceId());
                weRetailerCallDO.setWeEmployee(employeeDO);

                WeGeo weGeoDO = new WeGeo();
                // Both the id and version of the geo reference come from the first entry of the
                // application-wide geo list, fetched through two separate iterators.
                weGeoDO.setId(((NsfGeo) SalesforceApplication.getGeoList().getIterator().next()).getResourceId());
                weGeoDO.setVersion(((NsfGeo) SalesforceApplication.getGeoList().getIterator().next()).getVersion());
                weRetailerCallDO.setWeGeo(weGeoDO);

                WeRetailer weRetailerDO = new WeRetailer();

                // The cast requires the call's entity to be an UpRetailer. Each stored product
                // data row becomes one yearly product track carrying bill and inventory
                // quantities, with the product's resource id sent as the material group id.
                UpRetailerProductDataList productDataList = ((UpRetailer) retailerCall.getEntity()).getProductDataList();
                ModelList.ModelIterator productDataIterator = productDataList.getIterator();
                while (productDataIterator.hasNext()) {
                    UpRetailerProductData upRetailerProductData = (UpRetailerProductData) productDataIterator.next();
                    WeRetailerYearlyProductTrack weRetailerYearlyProductTrackDO = new WeRetailerYearlyProductTrack();
                    weRetailerYearlyProductTrackDO.setId(upRetailerProductData.getResourceId());
                    weRetailerYearlyProductTrackDO.setVersion(upRetailerProductData.getVersion());
                    weRetailerYearlyProductTrackDO.setBillQuantity(upRetailerProductData.getBillQty());
                    weRetailerYearlyProductTrackDO.setInventoryQuantity(upRetailerProductData.getInventoryQty());
                    long materialGroupId = upRetailerProductData.getProduct().getResourceId();
                    weRetailerYearlyProductTrackDO.setMaterialGrpId(materialGroupId);
                    weRetailerYearlyProductTrackDO.setMaterialName(upRetailerProductData.getProduct().getName());
                    weRetailerYearlyProductTrackDO.setCreatedBy(AppPreferences.getInstance().getUserId());
                    weRetailerCallDO.addToRetailerProductDataList(weRetailerYearlyProductTrackDO);
                }


                // Turnover details go in as a single list entry inside the retailer details; when
                // the retailer has none, no entry is added.
                WeRetailerDetails weRetailerDetailsDO = new WeRetailerDetails();
                UpTurnoverDetails turnOverDetails = ((UpRetailer) retailerCall.getEntity()).getTurnOverDetails();
                if (turnOverDetails != null) {
                    WeTurnOverDetails weTurnOverDetailsDO = new WeTurnOverDetails();
                    weTurnOverDetailsDO.setId(turnOverDetails.getResourceId());
                    weTurnOverDetailsDO.setVersion(turnOverDetails.getVersion());
                    weTurnOverDetailsDO.setPesticideRetail(turnOverDetails.getPesticideRetail());
                    weTurnOverDetailsDO.setPesticideWholesale(turnOverDetails.getPesticideWholeSale());
                    weTurnOverDetailsDO.setUplRetail(turnOverDetails.getUplRetail());
                    weTurnOverDetailsDO.setUplWholesale(turnOverDetails.getUplWholeSale());
                    weTurnOverDetailsDO.setCreatedBy(AppPreferences.getInstance().getUserId());
                    weRetailerDetailsDO.addToTurnOverDetailsList(weTurnOverDetailsDO);
                }
                weRetailerDO.setRetailerDetails(weRetailerDetailsDO);
                // One relation per linked distributor, pairing the retailer's resource id with the
                // distributor's id and version.
                Iterator p = ((UpRetailer) retailerCall.getEntity()).getAssociatedDistributorList().getModelList().iterator();
                while (p.hasNext()) {
                    UpDistributor upDistributor = (UpDistributor) p.next();
                    WeDistributor weDistributor = new WeDistributor();
                    weDistributor.setId(upDistributor.getResourceId());
                    weDistributor.setVersion(upDistributor.getVersion());
                    WeRetailerDistributorRel weRetailerDistributorRel = new WeRetailerDistributorRel(retailerCall.getEntity().getResourceId(), weDistributor);
                    weRetailerCallDO.addToRetailerDistributorRelList(weRetailerDistributorRel);
                }

                weRetailerDO.setRetailerId(retailerCall.getEntity().getResourceId());
                weRetailerDO.setUplRetailer(((UpRetailer) retailerCall.getEntity()).isUPLRetailer());
                // The village code is read from the fragment's retailer rather than from the
                // call's entity, so that retailer's village must be non-null here.
                weRetailerDO.setVillageCode(retailer.getVillage().getCode());
                weRetailerCallDO.setRetailerDetails(weRetailerDO);
                ReliableMessenger messenger = ReliableMessenger.getInstance();
                // The callback is keyed by the local id of the fragment's retailer, which is
                // expected to match the call's entity.
                OutMessage ordnMsg = messenger.newMessageWithCallback(resource, weRetailerCallDO, mRetailerCallSyncRequest,
                        new RetailerVersionSync(RetailerVisitFragment.this.retailer.getId()));

                Logger2.log(android.util.Log.INFO, TAG, "in retailer visit");
                // The full request is serialized with Gson only for logging; the messenger
                // receives the object itself.
                Gson mp = new Gson();
                Logger2.log(android.util.Log.INFO, TAG, mp.toJson(weRetailerCallDO));
                Logger2.log(android.util.Log.INFO, TAG, "url " + resource.toString());
                Logger2.log(android.util.Log.INFO, TAG, "request " + mp.toJson(weRetailerCallDO));

                // Collects queued messages whose callback type is RetailerSyncCallback; the cast
                // requires the messenger to return an ArrayList.
                ArrayList<OutMessage> messages = (ArrayList<OutMessage>) messenger.getMessagesOfType(RetailerSyncCallback.class);

                // With no pending retailer syncs, the message is queued at once. Otherwise the
                // loop stops at the first sync for the same local retailer id, so at most one
                // dependency and responder are added, and the message is enqueued whether or not a
                // match was found.
                if (messages.isEmpty()) {
                    messenger.enqueue(ordnMsg);
                } else {
                    for (OutMessage cMsg : messages) {
                        // The cast requires every message of this type to carry a
                        // RetailerSyncCallback in legacyTransport.
                        RetailerSyncCallback callback = (RetailerSyncCallback) cMsg.legacyTransport;
                        // Make this call wait for a pending sync of the same retailer
                        if (callback.retailerId == RetailerVisitFragment.this.retailerCall.getEntity().getId()) {
                            ordnMsg.attachResponder(new RetailerListener(RetailerVisitFragment.this.retailerCall.getEntity().getId()));
                            ordnMsg.addDependency(cMsg);
                            break;
                        }
                    }
                    messenger.enqueue(ordnMsg);
                }
            }
        });
        // Priority 3 is below Thread.NORM_PRIORITY (5), so this work yields to the UI thread.
        submitRetailerCall.setPriority(3);
        submitRetailerCall.start();
    }

    /**
     * Parses the text, then rounds it to at most two fraction digits by formatting and parsing
     * again; for example "12.3456" becomes 12.35. Empty or non-numeric text throws
     * NumberFormatException, which every caller here catches. Grouping is off so that "1234.5" is
     * not formatted as "1,234.5", which Float.parseFloat could not read back.
     */
    public final float parseRoundedFloat(String text) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        float retVal = Float.parseFloat(text);
        return Float.parseFloat(format.format(retVal));
    }

    /**
     * Text messages from the messenger are ignored. This and the other empty callbacks below exist
     * only to satisfy MessageListener.
     */
    @Override
    public void onMessage(String txt) {
    }

    /**
     * When the messenger is already ready, this only shows a non-cancelable "Saving" dialog and
     * leaves the submit to onMessengerStarted. Otherwise the call is built and queued immediately.
     */
    @Override
    public void onAttach(ReliableMessenger messenger) {
        if (messenger.isReady()) {
            saveDialog = new ProgressDialog(getActivity());
            saveDialog.setMessage("Saving.....");
            saveDialog.setCancelable(false);
            saveDialog.show();
        } else {
            RetailerVisitFragment.this.submitRetailerCall();
        }
    }

    @Override
    public void onMessageProcessed(OutMessage o) {

    }

    @Override
    public void onMessageFinished(OutMessage o) {


    }

    @Override
    public void onMessengerResumed() {


    }

    @Override
    public void onMessengerPaused() {

    }

    @Override
    public void onMessengerStopped() {

    }

    @Override
    public void onMessengerDestroyed() {

    }

    /**
     * The cast fails if the host is not a RetailerListActivity. Each attach also records a "Visit
     * Retailer" screen view.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        hostActivity = (RetailerListActivity) activity;
        AppUtils.trackScreenView("Visit Retailer", "TM");
    }

    @Override
    public void onMessageQueued(OutMessage o) {

    }

    /**
     * Sets the host activity's title as soon as the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().setTitle(getResources().getString(R.string.title_visit_retailer));
    }

    /**
     * Hides the add action while this screen is visible; the menu must contain action_add,
     * otherwise findItem returns null.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.action_add).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Binds a retailer to the screen. In edit mode it assigns the retailer and village and then
     * runs saveVisit instead of redrawing. Otherwise it fills the header fields, resolves the
     * district that contains the retailer's tehsil, rebuilds the product and distributor lists and
     * the turnover fields, and installs a fresh product adapter.
     */
    public void showRetailer(UpRetailer upRetailer) {
        this.retailer = upRetailer;
        this.village = upRetailer.getVillage();
        geoTagged = false;
        this.geoStatus = GEO_TAGGED_STATUS.NOT_TAGGED;
        ((RetailerListActivity) getActivity()).invalidateOptionsMenu();
        // The name buffer is reset on every call so names from a previously shown retailer do not
        // carry over.
        this.distributorNames = new StringBuilder("");

        if (editMode) {
            saveVisit();
        } else {
            shopNameView.setText(upRetailer.getShopName());
            fullNameView.setText(upRetailer.getFullName());
            // Mobile and phone numbers are looked up by contact type name in the retailer's
            // contact list.
            mobileView.setText(upRetailer.getContactList().getContactByType(NsfContactType.ContactType.MOBILE.toString()));
            phoneView.setText(upRetailer.getContactList().getContactByType(NsfContactType.ContactType.PHONE.toString()));

            if (this.village != null) {
                villageEdit.setText(this.village.getName());
            } else {
                villageEdit.setText("");
            }
            UpTehsil tehsil = this.retailer.getTehsil();
            // The district is found by scanning every known district for one whose tehsil list
            // contains this tehsil. The first match wins, and no match leaves the district field
            // empty; with no tehsil, only the tehsil field is cleared.
            if (tehsil != null) {
                tehsilEdit.setText(tehsil.getName());
                UpDistrict district = null;
                Iterator disItr = UpDistrictList.getInstance().getModelList().iterator();
                while (disItr.hasNext()) {
                    UpDistrict candidate = (UpDistrict) disItr.next();
                    if (candidate.getTehsilList().contains(tehsil)) {
                        district = candidate;
                        break;
                    }

                }
                if (district != null) {
                    districtEdit.setText(district.getName());
                } else {
                    districtEdit.setText("");
                }

            } else {
                tehsilEdit.setText("");
            }
            // A resource id of zero or below means the server has not assigned one yet, so the
            // status reads "Not synced" in red. Otherwise the id itself is shown in gray.
            if (upRetailer.getResourceId() <= 0) {
                syncStatusView.setText("Not synced");
                syncStatusView.setTextColor(getResources().getColor(R.color.red_error));
            } else {
                syncStatusView.setTextColor(getResources().getColor(R.color.gray_333333));
                syncStatusView.setText("" + upRetailer.getResourceId());
            }
            // New lists and a new distributor adapter on every show, so rows from the previous
            // retailer are dropped.
            productItems = new ProductItemList();
            allDistributors = new DistributorList();
            selectedDistributors = new DistributorList();
            distributorAdapter = new DistributorAdapter();

            UpRetailerProductDataList productDataList = upRetailer.getProductDataList();
            productDataList.sort();
            // One ProductItem per data row, in sorted order, each sharing that row's data object.
            for (int i = 0; i < productDataList.size(); i++) {
                ProductItem item = new ProductItem(productDataList.get(i));
                this.productItems.add(item);
            }

            UpDistributorList distributorList = upRetailer.getAssociatedDistributorList();
            distributorList.sortByName();
            // The separator is empty for the first name and ", " afterwards, so two distributors a
            // and b give "A, B".
            String separator = "";


            for (UpDistributor distributor : distributorList.getModelList()) {
                DistributorItem item = new DistributorItem(distributor);
                selectedDistributors.add(item);
                distributorNames.append(separator + AppUtils.capitalizeWords(distributor.getFirstName()));
                separator = ", ";
            }
            distributorNamesView.setText(distributorNames);

            // Sorts the list returned by getModelList() by full name, then marks each item as
            // selected when selectedDistributors holds an item for the same distributor.
            // contains() works here because DistributorItem.equals compares only the distributor.
            List distributors = UpDistributorList.getInstance().getModelList();
            Collections.sort(distributors, new DistributorNameComparator());
            for (UpDistributor distribEnt : (List<UpDistributor>) distributors) {
                DistributorItem item = new DistributorItem(distribEnt);
                allDistributors.add(item);
                if (selectedDistributors.contains(item)) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
            }
            // With turnover details present, positive amounts are shown and zero or negative ones
            // leave their field blank.
            UpTurnoverDetails turnOverDetails = upRetailer.getTurnOverDetails();
            if (turnOverDetails != null) {
                if (turnOverDetails.getPesticideRetail() > 0) {
                    pesticideRetailEdit.setText(String.valueOf(turnOverDetails.getPesticideRetail()));
                } else {
                    pesticideRetailEdit.setText("");
                }
                if (turnOverDetails.getPesticideWholeSale() > 0) {
                    pesticideWholesaleEdit.setText(String.valueOf(turnOverDetails.getPesticideWholeSale()));
                } else {
                    pesticideWholesaleEdit.setText("");
                }

                // setUplRowsVisible also clears the UPL fields through resetUplFields, which is
                // why the stored amounts are written after it. The total is recomputed from the
                // stored values, so 100 and 50 show 150.0.
                if (upRetailer.isUPLRetailer()) {
                    uplRetailerCheck.setChecked(true);
                    setUplRowsVisible(upRetailer.isUPLRetailer());
                    setEditEnabled(editMode);

                    if (turnOverDetails.getUplRetail() > 0) {
                        uplRetailEdit.setText(String.valueOf(turnOverDetails.getUplRetail()));
                    } else {
                        uplRetailEdit.setText("");
                    }
                    if (turnOverDetails.getUplWholeSale() > 0) {

                        uplWholesaleEdit.setText(String.valueOf(turnOverDetails.getUplWholeSale()));
                    } else {
                        uplWholesaleEdit.setText("");
                    }
                    float totalVal = (float) turnOverDetails.getUplRetail() + (float) turnOverDetails.getUplWholeSale();
                    totalUplEdit.setText(String.valueOf(totalVal));
                    uplRetailEdit.addTextChangedListener(new FilterTextWatcher(this));
                    uplWholesaleEdit.addTextChangedListener(new FilterTextWatcher(this));

                } else {
                    // A non-UPL retailer gets its UPL columns hidden and its UPL fields cleared.
                    uplRetailerCheck.setChecked(false);
                    setUplRowsVisible(upRetailer.isUPLRetailer());
                }
            } else {
                // Without turnover details, the checkbox only mirrors the retailer's flag, the
                // column visibility is left unchanged, and every amount field is cleared.
                if (upRetailer.isUPLRetailer()) {
                    uplRetailerCheck.setChecked(true);
                } else {
                    uplRetailerCheck.setChecked(false);
                }
                pesticideRetailEdit.setText("");
                pesticideWholesaleEdit.setText("");
                resetUplFields();
            }


            // A new adapter on each show makes the list rebind every row against the new
            // productItems.
            productAdapter = new ProductListAdapter();
            productList.setAdapter(productAdapter);
        }
    }

    /**
     * Enables or disables every view in the retail and UPL containers, then disables the total
     * field again, because updateTotal derives its value. The edit icon is visible only while
     * editing with the UPL checkbox ticked.
     */
    public final void setEditEnabled(boolean isEnabled) {
        ViewUtils.setEnabledRecursive(retailContainer, isEnabled);
        ViewUtils.setEnabledRecursive(uplContainer, isEnabled);
        totalUplEdit.setEnabled(false);

        if (uplRetailerCheck.isChecked()) {
            if (isEnabled) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            editIcon.setVisibility(View.INVISIBLE);
        }
    }

    // Shows or hides the UPL columns of both table rows
    public final void setUplRowsVisible(boolean visible) {
        // Counts down from the last child to index 5, so the first five cells of uplRow are never
        // touched. With 8 children, for example, cells 7, 6 and 5 are toggled.
        for (int i = uplRow.getChildCount() - 1; i > 4; i--) {
            View view = uplRow.getChildAt(i);
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

        }
        // In pesticideRow only cells from index 3 upward are toggled; cells 0 to 2 stay as they
        // are.
        for (int i = pesticideRow.getChildCount() - 1; i > 2; i--) {
            View view = pesticideRow.getChildAt(i);
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // The UPL fields are cleared whichever way the columns were switched, so callers that need
        // stored values must set them afterwards.
        resetUplFields();
    }

    /**
     * Records the new status. On AVAILABLE it writes the captured coordinates onto the retailer
     * only when the retailer has no address, or an address at latitude 0 and longitude 0, and then
     * queues the retailer and sends its edit; an existing non-zero position is kept. The menu
     * refresh and geoDialog dismissal at the end run for every status, and geoAddress must already
     * be set by captureLocation.
     */
    public void onGeoStatusChanged(GEO_TAGGED_STATUS geoStatus) {
        this.geoStatus = geoStatus;
        if (this.geoStatus == GEO_TAGGED_STATUS.AVAILABLE) {

            NsfEntity retailer = this.retailer;
            NsfAddress address;
            if (retailer.getAddress() == null) {

                // A new address carries only latitude and longitude; altitude from the fix is not
                // copied.
                address = new NsfAddress();
                address.setLatitude(this.geoAddress.getLatitude());
                address.setLongitude(this.geoAddress.getLongitude());

            } else if (retailer.getAddress().getLatitude() == 0 && retailer.getAddress().getLongitude() == 0) {
                address = retailer.getAddress();
                address.setLatitude(this.geoAddress.getLatitude());
                address.setLongitude(this.geoAddress.getLongitude());

            } else {
                // Null means the retailer already has a position, so nothing is saved or sent.
                address = null;
            }
            if (address != null) {
                retailer.setAddress(address);
                QueueRegistry.enqueue(this.retailer);
                this.retailer.sendEditRetailerDataToServer(false);
            }

        }
        getActivity().invalidateOptionsMenu();
        geoDialog.dismiss();
    }

    /**
     * Replaces geoAddress with a new address and, when a reading is given, copies its latitude,
     * longitude and altitude into it. A null reading leaves a fresh address with none of these
     * set.
     */
    public void captureLocation(Location mBestReading) {
        this.geoAddress = new NsfAddress();
        if (mBestReading != null) {
            double latitude = mBestReading.getLatitude();
            double longitude = mBestReading.getLongitude();
            this.geoAddress.setLatitude(latitude);
            this.geoAddress.setLongitude(longitude);
            this.geoAddress.setAltitude(mBestReading.getAltitude());
        }
    }

    /**
     * Each location update is captured and immediately treated as an available fix; status and
     * provider changes are ignored.
     */
    public LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            captureLocation(location);
            onGeoStatusChanged(GEO_TAGGED_STATUS.AVAILABLE);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {


        }

        public void onProviderEnabled(String provider) {


        }

        public void onProviderDisabled(String provider) {


        }
    };

    /**
     * Drives the contextual bar used while editing: it inflates the Done menu and runs saveVisit
     * when Done is tapped. Returning true from onCreateActionMode lets the mode start.
     */
    public class ActionModeCallback
            implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
            Logger2.debug(TAG, "onCreateActionMode:");
            mode.getMenuInflater().inflate(R.menu.context_menu_done, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Other items are reported as handled but do nothing; saveVisit finishes the mode
            // itself only when validation passes.
            if (item.getItemId() == R.id.action_done) {
                saveVisit();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {


        }
    }

    /**
     * Wraps one UpRetailerProductData, so the row listeners edit the same object that saveVisit
     * later copies into the retailer.
     */
    public class ProductItem {
        public UpRetailerProductData productData;


        public ProductItem(UpRetailerProductData productData) {
            super();
            this.productData = productData;
        }
    }

    /**
     * Pairs a distributor with its checked state in the picker list. equals compares only the
     * distributor, so lookups such as contains ignore the selected flag.
     */
    public class DistributorItem {
        public UpDistributor distributor;
        public boolean selected;

        public DistributorItem(UpDistributor distributor) {
            this.distributor = distributor;

        }

        public DistributorItem(UpDistributor distributor, boolean selected) {
            this.distributor = distributor;
            this.selected = selected;
        }

        @Override
        public boolean equals(Object o) {

            if (o == null) {
                return false;
            }
            DistributorItem item = (DistributorItem) o;
            return item.distributor.equals(this.distributor);
        }

        /**
         * Combines the outer fragment, the selected flag (using the 1231 and 1237 constants of
         * Boolean.hashCode) and the distributor with the usual multiplier of 31.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + (selected ? 1231 : 1237);
            result = prime * result + ((distributor == null) ? 0 : distributor.hashCode());
            return result;
        }

        private RetailerVisitFragment getOuterType() {
            return RetailerVisitFragment.this;
        }
    }

    /**
     * Typed list of product rows; productAdapter and the remove dialog work on it by index.
     */
    public class ProductItemList
            extends ArrayList<ProductItem> {
        public static final long serialVersionUID = 1L;
    }


    /**
     * Typed list of DistributorItem that also carries a case-insensitive comparator on distributor
     * first names. Its equals and hashCode add the outer fragment and that comparator to
     * ArrayList's element-by-element comparison.
     */
    public class DistributorList
            extends ArrayList<DistributorItem> {

        public static final long serialVersionUID = 3271169363067777711L;


        public Comparator<DistributorItem> comparator = new Comparator<DistributorItem>() {

            @Override
            public int compare(DistributorItem lhs, DistributorItem rhs) {
                return lhs.distributor.getFirstName().compareToIgnoreCase(rhs.distributor.getFirstName());
            }

        }
                ;


        @Override
        public boolean equals(Object o) {
            // Equal only when the elements match, the other object is exactly a DistributorList,
            // both belong to equal fragments and their comparators are equal.
            if (this == o) return true;
            if (!super.equals(o)) return false;
            if (DistributorList.class != o.getClass()) return false;

            DistributorList that = (DistributorList) o;

            if (!RetailerVisitFragment.this.equals(that.outer()))
                return false;
            if (comparator != null ? !comparator.equals(that.comparator) : that.comparator != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + RetailerVisitFragment.this.hashCode();
            result = 31 * result + (comparator != null ? comparator.hashCode() : 0);
            return result;
        }


        private RetailerVisitFragment outer() {
            return RetailerVisitFragment.this;
        }

    }


    /**
     * Adapter over allDistributors that uses the platform multiple-choice row and shows each
     * distributor's capitalized full name. It takes its inflater from the activity at
     * construction, so it must be created while the fragment is attached.
     */
    public class DistributorAdapter
            extends BaseAdapter {
        public LayoutInflater inflater;

        DistributorAdapter() {
            super();
            this.inflater = RetailerVisitFragment.this.getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return allDistributors.size();

        }

        @Override
        public Object getItem(int position) {
            return allDistributors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as it is; only its label text is replaced.
            if (view == null) {
                view = this.inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
            }
            CheckedTextView label = (CheckedTextView) view.findViewById(android.R.id.text1);
            String nameStr = allDistributors.get(position).distributor.getFullName();
            String capitalizedWord = AppUtils.capitalizeWords(nameStr);
            label.setText(capitalizedWord);
            return view;
        }
    }


    /**
     * Adapter over productItems. Each row shows a product with editable bill and inventory
     * quantities, a computed liquidation and a remove icon. Typed quantities go straight into the
     * row's UpRetailerProductData, and the liquidation is recomputed. Rows are enabled only when
     * the UPL checkbox is ticked and the screen is in edit mode.
     */
    public class ProductListAdapter extends BaseAdapter {

        /**
         * Exposed so RemoveProductClickListener and ConfirmDeleteListener can reach productItems,
         * the activity and the fragment manager.
         */
        public final RetailerVisitFragment fragment = RetailerVisitFragment.this;

        /**
         * Holds the views of one row; getView creates a new holder for every row it binds.
         */
        public class ProductRowHolder {
            public LinearLayout root;
            public TextView productNameView;
            public TextView liquidationView;
            public NumberEditText billQtyEdit;
            public NumberEditText inventoryQtyEdit;
            public ImageView removeButton;
        }

        @Override
        public int getCount() {
            // An empty list yields 0, the same value size() would give.
            if (productItems.isEmpty() ) {
                return 0;
            } else {
                return productItems.size();
            }

        }

        @Override
        public Object getItem(int position) {
            return productItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Liquidation is bill minus inventory; it is stored on the data object and shown in
         * compact form. Bill 10 and inventory 4 give 6. The value can go negative while typing,
         * which saveVisit later rejects.
         */
        public final void updateLiquidation(ProductRowHolder holder, UpRetailerProductData data) {
            data.setLiquidation(data.getBillQty() - data.getInventoryQty());
            holder.liquidationView.setText(AppUtils.formatFloatCompact(data.getLiquidation()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The recycled view is not used: a new row is inflated on every call, so its listeners
            // are bound only to this position's data object.
            View view = convertView;

            final UpRetailerProductData data = productItems.get(position).productData;

            final ProductRowHolder tempHolder = new ProductRowHolder();

            view = RetailerVisitFragment.this.getActivity().getLayoutInflater().inflate(R.layout.e_lst_visit_retailer, null);

            tempHolder.root = (LinearLayout) view.findViewById(R.id.root);
            tempHolder.productNameView = (TextView) view.findViewById(R.id.txt_product_name_value);
            tempHolder.liquidationView = (TextView) view.findViewById(R.id.edt_liquidation);
            tempHolder.billQtyEdit = (NumberEditText) view.findViewById(R.id.edt_bill_qty);
            tempHolder.inventoryQtyEdit = (NumberEditText) view.findViewById(R.id.edt_inventory_qty);
            tempHolder.removeButton = (ImageView) view.findViewById(R.id.imgRemove);

            tempHolder.billQtyEdit.setOnTextChangedListener(new NumberEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged() {
                    // Empty text sets the bill quantity to 0 without recomputing the liquidation.
                    // Unparsable text shows a toast, also stores 0 and does recompute.
                    Editable val = tempHolder.billQtyEdit.getText();
                    if (val.length() > 0) {
                        float enteredVal = 0;
                        try {
                            enteredVal = Float.parseFloat(val.toString());
                            data.setBillQty(enteredVal);
                        } catch (NumberFormatException ne) {
                            Logger2.error(TAG, ne);
                            ToastHelper.getInstance().show("Invalid Input");
                            data.setBillQty(0);
                        }
                        updateLiquidation(tempHolder, data);
                    } else {
                        data.setBillQty(0);
                    }
                }

            });

            tempHolder.inventoryQtyEdit.setOnTextChangedListener(new NumberEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged() {
                    // Same handling as the bill field: empty text stores 0 without a recompute,
                    // and bad input toasts, stores 0 and recomputes.
                    Editable ei = tempHolder.inventoryQtyEdit.getText();
                    if (ei.length() > 0) {
                        data.getInventoryQty();
                        float enteredVal = 0;
                        try {
                            enteredVal = Float.parseFloat(ei.toString());
                            data.setInventoryQty(enteredVal);
                        } catch (NumberFormatException ne) {
                            Logger2.error(TAG, ne);
                            ToastHelper.getInstance().show("Invalid Input");
                            data.setInventoryQty(0);
                        }
                        updateLiquidation(tempHolder, data);
                    } else {
                        data.setInventoryQty(0);
                    }
                }
            });

            // With the UPL box ticked, row editability and the remove icon follow editMode;
            // without it, the row is always disabled and cannot be removed.
            if (RetailerVisitFragment.this.uplRetailerCheck.isChecked()) {
                ViewUtils.setEnabledRecursive(tempHolder.root, RetailerVisitFragment.this.editMode);
                if (RetailerVisitFragment.this.editMode) {
                    tempHolder.removeButton.setVisibility(View.VISIBLE);
                } else {
                    tempHolder.removeButton.setVisibility(View.GONE);
                }
            } else {
                ViewUtils.setEnabledRecursive(tempHolder.root, false);
                tempHolder.removeButton.setVisibility(View.GONE);
            }

            tempHolder.productNameView.setText(data.getProduct().getName());
            // A zero or negative quantity leaves its field blank rather than showing 0.
            if (data.getBillQty() > 0) {
                tempHolder.billQtyEdit.setText(AppUtils.formatFloatCompact(data.getBillQty()));
            } else {
                tempHolder.billQtyEdit.setText("");
            }
            if (data.getInventoryQty() > 0) {
                tempHolder.inventoryQtyEdit.setText(AppUtils.formatFloatCompact(data.getInventoryQty()));
            } else {
                tempHolder.inventoryQtyEdit.setText("");
            }

            // The stored liquidation is shown first, then updateLiquidation recomputes it from the
            // current quantities and overwrites both the stored and the displayed value.
            tempHolder.liquidationView.setText(AppUtils.formatFloatCompact(data.getLiquidation()));
            // The position captured here is the index the remove dialog deletes. The list is
            // redrawn after each removal, so each row receives its new position.
            tempHolder.removeButton.setOnClickListener(new RemoveProductClickListener(this, position));

            updateLiquidation(tempHolder, data);

            return view;

        }
    }


    /**
     * Orders distributors by full name, ignoring case, with a null or empty first name placed
     * after the second. A null distributor compares as equal to anything.
     */
    public class DistributorNameComparator
            implements Comparator<UpDistributor> {
        @Override
        public int compare(UpDistributor e1, UpDistributor e2) {

            int result = 0;
            if (e1 == null || e2 == null) {
                return result;

            }
            String e1Name = e1.getFullName();
            String e2Name = e2.getFullName();
            if (e1Name == null || e1Name.isEmpty()) {
                result = 1;
            } else if (e2Name == null || e2Name.isEmpty()) {
                result = -1;
            } else {
                result = e1Name.compareToIgnoreCase(e2Name);
            }
            return result;
        }
    }

    /**
     * Orders villages by name, ignoring case; a null village compares as equal to anything, and
     * both names must be non-null.
     */
    public class VillageNameComparator
            implements Comparator<UpVillage> {

        @Override
        public int compare(UpVillage e1, UpVillage e2) {
            if (e1 == null || e2 == null) {
                return 0;
            }
            String e1Name = e1.getName();
            String e2Name = e2.getName();
            return e1Name.compareToIgnoreCase(e2Name);
        }
    }

    /**
     * Orders products by their lowercased names; a null product compares as equal to anything.
     */
    public class ProductNameComparator
            implements Comparator<NsfProduct> {

        @Override
        public int compare(NsfProduct lhs, NsfProduct rhs) {

            if (lhs == null || rhs == null) {
                return 0;
            } else {
                return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
            }
        }

    }


}
