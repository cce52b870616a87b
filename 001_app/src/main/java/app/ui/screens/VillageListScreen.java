/*
 * Shows one retailer in a form and lets it be edited. showRetailer fills the inputs and works out
 * the district that holds the retailer's tehsil, keeping the given retailer and an edited copy.
 * The action mode's done item checks the district and the landline, then runs the annotation
 * rules. On success, onValidationSucceeded copies the form into both retailer objects, saves the
 * original and registers with the messenger, whose callbacks send the edited copy and then
 * unregister. The location fields are public so that dialog listeners such as
 * DistrictSelectListener can write them.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.message.model.OutMessage;
import app.messaging.MessageListener;
import app.messaging.ReliableMessenger;
import app.report2.ViewUtils;
import app.crash.Logger2;
import app.util.AppUtils;
import app.common.ToastHelper;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.torrarex.android.core.ormlite.extensions.exceptions.BadSubTypeValueException;
import com.torrarex.android.core.ormlite.extensions.exceptions.SubTypeValueMissingException;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactType;
import com.torrarex.salesforce.core.NsfContactTypeList;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;

import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;

@EFragment
public class VillageListScreen extends Fragment implements MessageListener, Validator.ValidationListener {
    public static final String TAG = VillageListScreen.class.getSimpleName();

    @ViewById
    public LinearLayout formLayout;
    /**
     * The Saripaar validator checks rules in their order values: shop name 1, name 2, mobile
     * required 3, pincode required 5, mobile length 5, address 6, district 10, tehsil 11, pincode
     * length 12. The mobile number must be 10 to 12 characters long.
     */
    @Required(order = 3)
    @TextRule(order = 5, maxLength = 12, minLength = 10, message = "Enter a valid mobile number.")
    @ViewById
    public EditText mobileInput;
    /**
     * The landline has no annotation rule; it is checked by hand in onActionItemClicked.
     */
    @ViewById
    public EditText landlineInput;
    @Required(order = 6)
    @ViewById
    public EditText addressInput;
    @Required(order = 10)
    @ViewById
    public EditText districtInput;
    @Required(order = 11)
    @ViewById
    public EditText tehsilInput;
    /**
     * The village has no annotation rule; a missing village is caught in onValidationSucceeded
     * instead.
     */
    @ViewById
    public EditText villageInput;
    /**
     * The pincode must be exactly 6 characters, for example "411001".
     */
    @Required(order = 5)
    @TextRule(order = 12, maxLength = 6, minLength = 6, message = "Enter a valid pincode.")
    @ViewById
    public EditText pincodeInput;
    @Required(order = 2)
    @ViewById
    public EditText nameInput;
    @Required(order = 1)
    @ViewById
    public EditText shopNameInput;
    @ViewById
    public TextView syncStatusText;

    // Whether we are in the editing mode or not
    public boolean dirty;

    /**
     * Finished once an edit passes validation, which ends edit mode.
     */
    public ActionMode actionMode;
    /**
     * Created by onAttach(ReliableMessenger) when the messenger reports ready, and dismissed in
     * onMessengerStarted.
     */
    public ProgressDialog progressDialog;
    /**
     * The retailer passed to showRetailer; it receives the edited values and is the object that
     * update() saves.
     */
    public UpRetailer originalRetailer;
    /**
     * A copy built from the original; it collects the edits and is the object sent to the server.
     */
    public UpRetailer editedRetailer;
    /**
     * The host activity, stored in onAttach(Activity); the saving dialog is built on it.
     */
    public Context context;
    /**
     * The current location picks. They are set by showRetailer and by the district dialog
     * listener, and read when saving.
     */
    public UpDistrict selectedDistrict;
    public UpTehsil selectedTehsil;
    public UpVillage selectedVillage;
    /**
     * The lists that the pickers offer for the selected district and the selected tehsil.
     */
    public List<UpTehsil> tehsilChoices;
    public List<UpVillage> villageChoices;
    /**
     * Results of validate() arrive in onValidationFailed or onValidationSucceeded.
     */
    public Validator validator;

    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The checks run in this order: district chosen, then the landline, then the
            // annotation rules; only the first failure is reported.
            if (item.getItemId() == R.id.action_done) {
                if (selectedDistrict == null) {
                    ToastHelper.getInstance().showAt("Please select a district", Gravity.TOP, 500, 70, Toast.LENGTH_LONG);
                } else {
                    // An empty landline is allowed, 1 to 9 characters is rejected, and 10 or more
                    // passes here. For example, "22456" shows the toast, while "" and "0222456789"
                    // go on to validation.
                    if ((landlineInput.getText().toString().length() > 0)
                            && (landlineInput.getText().toString().length()< 10)) {
                        ToastHelper.getInstance().showAt("Please enter valid landline number", Gravity.TOP, 500, 70, Toast.LENGTH_LONG);
                    } else {
                        validator.validate();
                    }
                }
            }
            // Returns false for every item, reporting the click as not handled.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            Logger2.log(TAG, "onCreateActionMode:");

            MenuInflater inflater = mode.getMenuInflater();
            // The menu supplies the done item; returning true lets the action mode start.
            inflater.inflate(R.menu.context_menu_done, menu);

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    };

    /**
     * Compares villages by lower-cased name and treats a pair with a null entry as equal. For
     * example, "amla" sorts before "Bhatni".
     */
    public class VillageNameComparator implements java.util.Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            UpVillage villagea = (UpVillage) object1;
            UpVillage villageb = (UpVillage) object2;
            if (villagea == null || villageb == null) {
                return 0;
            } else {
                return villagea.getName().toLowerCase().compareTo(villageb.getName().toLowerCase());
            }
        }

    }

    /**
     * Same rule as for villages: lower-cased tehsil names, with a null entry counting as equal.
     */
    public class TehsilNameComparator implements Comparator {

        @Override
        public int compare(Object object1, Object object2) {
            UpTehsil tehsila = (UpTehsil) object1;
            UpTehsil tehsilb = (UpTehsil) object2;
            if (tehsila == null || tehsilb == null) {
                return 0;
            } else {
                return tehsila.getName().toLowerCase().compareTo(tehsilb.getName().toLowerCase());
            }
        }

    }

    /**
     * When the messenger reports ready, only a non-cancelable "Saving" dialog is shown, and the
     * send happens in onMessengerStarted. Otherwise the edited data is sent at once. Once sent,
     * the screen stops listening.
     */
    @Override
    public void onAttach(ReliableMessenger messenger) {
        if (messenger.isReady()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Saving.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // Removing the listener right after the send keeps later callbacks, such as
            // onMessengerStarted, from sending the same edit again.
            editedRetailer.sendEditRetailerDataToServer(true);
            messenger.listeners.remove(this);
        }

    }

    /**
     * The remaining messenger callbacks do nothing on this screen.
     */
    @Override
    public void onMessengerDestroyed() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onMessageProcessed(OutMessage message) {

    }

    @Override
    public void onMessageFinished(OutMessage message) {

    }

    @Override
    public void onMessageQueued(OutMessage message) {

    }

    @Override
    public void onMessengerPaused() {

    }

    /**
     * Closes the dialog opened in onAttach, if it is showing, then sends the edited retailer and
     * stops listening.
     */
    @Override
    public void onMessengerStarted() {
        // The dialog exists only if onAttach found the messenger ready, hence the null check.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        editedRetailer.sendEditRetailerDataToServer(true);
        ReliableMessenger.getInstance().listeners.remove(this);
    }

    @Override
    public void onMessengerResumed() {

    }

    @Override
    public void onMessengerStopped() {

    }

    public void showRetailer(UpRetailer retailer) {
        // A null retailer leaves the form as it was.
        if (retailer == null) {
            return;
        }

        // We will maintain both an original copy of the retailer (supplied) and
        // an edited copy

        originalRetailer = retailer;
        editedRetailer = new UpRetailer(retailer);
        shopNameInput.setText(retailer.getShopName());
        // Falls back to the full name when the shop name is null or empty.
        if (retailer.getShopName() == null || retailer.getShopName().equals("")) {
            shopNameInput.setText(retailer.getFullName());
        }
        nameInput.setText(retailer.getFirstName());
        // A resourceId of zero or less marks a retailer not yet synced and is shown in red. For
        // example, 0 shows "Not synced", while 42 shows "42" in gray.
        if (retailer.getResourceId() <= 0) {
            syncStatusText.setText("Not synced");
            syncStatusText.setTextColor(getResources().getColor(R.color.red_error));
        } else {
            syncStatusText.setTextColor(getResources().getColor(R.color.gray_333333));
            syncStatusText.setText("" + retailer.getResourceId());
        }

        // Contacts are read by their type keys, "MOBILE" for the mobile field and "PHONE" for the
        // landline.
        mobileInput.setText(retailer.getContactList().getContactByType("MOBILE"));
        landlineInput.setText(retailer.getContactList().getContactByType("PHONE"));

        // With no address, the address and pincode inputs keep whatever text they held before.
        if (retailer.getAddress() != null) {
            addressInput.setText(retailer.getAddress().getAddressLine1());
            pincodeInput.setText(retailer.getAddress().getZipcode());
        }

        // The retailer holds only a tehsil and a village, so the district is found by searching
        // below.
        selectedTehsil = this.originalRetailer.getTehsil();
        selectedVillage = this.originalRetailer.getVillage();

        UpDistrictList districtList = UpDistrictList.getInstance();
        // Stops at the district holding the tehsil; otherwise no district is selected
        UpDistrict district = null;
        // Scans every district and takes the first one whose tehsil list contains the retailer's
        // tehsil.
        for (Object mo : districtList.getModelList()) {
            if (((UpDistrict) mo).getTehsilList().contains(selectedTehsil)) {
                district = (UpDistrict) mo;
                break;
            }
        }
        selectedDistrict = district;

        // Choices are loaded only when a district was found; otherwise the previous tehsilChoices
        // and villageChoices stay as they were.
        if (this.selectedDistrict != null) {
            tehsilChoices = this.selectedDistrict.getTehsilList();
            if (this.selectedTehsil != null) {
                villageChoices = this.selectedTehsil.getVillageList(this.selectedDistrict);
            }
        }

        // Each location input shows the selected name, or empty text when nothing was found.
        if (this.selectedDistrict != null) {
            districtInput.setText(selectedDistrict.getName());
        } else {
            districtInput.setText("");
        }
        if (this.selectedTehsil != null) {
            tehsilInput.setText(selectedTehsil.getName());
        } else {
            tehsilInput.setText("");
        }

        if (this.selectedVillage != null) {
            villageInput.setText(selectedVillage.getName());
        } else {
            villageInput.setText("");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a RetailerListActivity; its recorded position is selected again.
        RetailerListActivity activity = (RetailerListActivity) getActivity();
        activity.selectItem(activity.selectedPosition);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        UpCoreSystem app = (UpCoreSystem) activity.getApplicationContext();
        // Records a screen view of "View Retailer" for analytics.
        AppUtils.trackScreenView("View Retailer", "TM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.title_view_retailer));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The add action must exist in the host's menu; it is made visible while this screen is
        // shown.
        MenuItem item = menu.findItem(R.id.action_add);
        item.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        String message = rule.getFailureMessage();

        // Only EditText views get focus and an inline error; any other view gets no feedback.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        }

    }

    @Override
    public void onValidationSucceeded() {
        // The village is checked only after the rules pass, because villageInput has no annotation
        // rule.
        if (selectedVillage == null) {
            villageInput.setError("Please select Village");
            ToastHelper.getInstance().showAt("Please select village", Gravity.TOP, 500, 70, Toast.LENGTH_LONG);
        } else {
            villageInput.setError(null);
            actionMode.finish();

            // Leaving edit mode: the action mode closes and the form is disabled below.
            dirty = false;

            // We are no longer in edit mode
            ViewUtils.setEnabledRecursive(formLayout, false);

            RetailerListActivity activity = (RetailerListActivity) getActivity();
            // dirty is false at this point, so true is passed and the progress indicator is shown.
            activity.setProgressVisible(!dirty);

            NsfAddress address = editedRetailer.getAddress();
            // The address is edited in place, with city and state set to null. When the retailer
            // has no address, the address and pincode inputs are not saved.
            if (address != null) {
                address.setAddressLine1(addressInput.getText().toString());
                address.setCity(null);
                address.setState(null);
                address.setZipcode(pincodeInput.getText().toString());
            }

            editedRetailer.setShopName(shopNameInput.getText().toString());
            editedRetailer.setFirstName(nameInput.getText().toString());

            // The contacts are rebuilt from the inputs: the list is cleared, then one entry is
            // added per non-empty field, so clearing a field removes that contact.
            editedRetailer.getContactList().clear();
            NsfContactTypeList contactTypeList = NsfContactTypeList.getInstance();

            if (!mobileInput.getText().toString().equals("")) {
                NsfContact mobile = new NsfContact();
                mobile.setData(mobileInput.getText().toString());
                mobile.setContactType(contactTypeList.getContactType(NsfContactType.ContactType.MOBILE));
                editedRetailer.addToContactList(mobile, false);
            }

            if (!landlineInput.getText().toString().equals("")) {
                NsfContact landline = new NsfContact();
                landline.setData(landlineInput.getText().toString());
                landline.setContactType(contactTypeList.getContactType(NsfContactType.ContactType.PHONE));
                editedRetailer.addToContactList(landline, false);
            }

            // The chosen village is linked to the selected district before it is stored on the
            // retailer.
            selectedVillage.setDistrict(this.selectedDistrict);

            editedRetailer.setTehsil(selectedTehsil);
            editedRetailer.setVillage(selectedVillage);

            // The edited values are copied onto originalRetailer, the object that update() below
            // saves.
            originalRetailer.setShopName(editedRetailer.getShopName());

            originalRetailer.setFirstName(editedRetailer.getFirstName());
            originalRetailer.setAddress(editedRetailer.getAddress());
            originalRetailer.setRetailerType(editedRetailer.getRetailerType());
            originalRetailer.setContactList(editedRetailer.getContactList());
            originalRetailer.setTehsil(editedRetailer.getTehsil());
            originalRetailer.setVillage(editedRetailer.getVillage());

            try {
                // On success, registering with the messenger leads to its callbacks sending
                // editedRetailer. On any of the three errors only a toast is shown and nothing is
                // queued, but the retailer list is reloaded in either case.
                originalRetailer.update();
                ReliableMessenger msg = ReliableMessenger.getInstance();
                msg.addListener(this);

                ToastHelper.getInstance().show("Updated the retailer");
            } catch (SubTypeValueMissingException e) {
                ToastHelper.getInstance().show("Error updating the retailer");
            } catch (BadSubTypeValueException e) {
                ToastHelper.getInstance().show("Error updating the retailer");
            } catch (SQLException e) {
                ToastHelper.getInstance().show("Error updating the retailer");
            }

            ((RetailerListActivity) getActivity()).new LoadRetailersTask().execute(new List[0]);
        }

    }
}
