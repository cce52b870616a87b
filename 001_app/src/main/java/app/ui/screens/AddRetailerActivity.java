/*
 * Shows a form for adding a new retailer, but first waits for four shared lists to finish loading:
 * countries, districts, contact types and retailer types. initializeForm either sets up validation
 * or shows a loading dialog and attaches the screen as an observer to each list. List callbacks
 * call markListLoaded until the loaded count matches the required count, and then initializeForm
 * runs again on the UI thread. When validation succeeds, the form builds and persists an
 * UpRetailer, adds it to UpRetailerList, registers with ReliableMessenger and finishes. The
 * messenger callbacks then start a SendRetailerTask thread.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.crash.Logger2;
import app.model.BaseModel;
import observer.ModelObserver;
import app.messaging.MessageListener;
import app.messaging.ReliableMessenger;
import app.message.model.OutMessage;
import app.report2.ViewUtils;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.text.StringUtils;
import app.util.AppUtils;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactType;
import com.torrarex.salesforce.core.NsfContactTypeList;
import com.torrarex.salesforce.core.NsfCountryList;
import com.torrarex.salesforce.core.NsfState;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.core.UpRetailerTypeList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@EActivity @OptionsMenu public class AddRetailerActivity extends Activity implements ModelObserver, Validator.ValidationListener, MessageListener{
	@ViewById public LinearLayout contentLayout;
	/**
	 * The order values set the sequence in which Saripaar checks rules. Shop name, first name,
	 * mobile, address and zipcode must be non-empty.
	 */
	@Required(order = 2) @ViewById public EditText shopNameEdit;
	@Required(order = 3) @ViewById public EditText firstNameEdit;
	/**
	 * The mobile number must be exactly 10 characters (min and max are both 10), so 9 or 11
	 * characters fail with the given message.
	 */
	@Required(order = 4) @TextRule(order = 5, minLength = 10, maxLength = 10, message = "Enter a valid mobile number.")  @ViewById public EditText mobileEdit;
	@ViewById public EditText phoneEdit;
	@Required(order = 6) @ViewById public EditText addressEdit;
	@ViewById public EditText landmarkEdit;
	@Required(order = 7) @ViewById public EditText zipcodeEdit;
	@ViewById public EditText cityEdit;
	@ViewById public EditText alternateEdit;
	public static final String TAG = AddRetailerActivity.class.getSimpleName();
	public UpRetailer retailer;
	/**
	 * Readiness is judged by comparing the sizes of these two lists, not their contents.
	 * requiredLists is filled in onCreate and loadedLists grows through markListLoaded.
	 */
	public List<String> requiredLists;
	public List<String> loadedLists;
	/**
	 * selectedTehsil and selectedVillage are copied into the new retailer. All four selections are
	 * reset to null when the user confirms leaving.
	 */
	public UpTehsil selectedTehsil;
	public List<UpTehsil> tehsilList;
	public UpVillage selectedVillage;
	public List<UpVillage> villageList;
    public UpDistrict selectedDistrict;
    public NsfState selectedState;
	public Context context;
	public UpCoreSystem app;
	public Validator validator;
	/**
	 * Created only in the ready branch of onAttach, and dismissed in onMessengerStarted.
	 */
	public ProgressDialog progressDialog;

	@Override
	public void onMessengerDestroyed() {
	}
	
	@Override 
	public void onAttach(ReliableMessenger reliableMessenger){
		// A ready messenger only shows a non-cancelable progress dialog, and the send starts later
		// from onMessengerStarted. Otherwise the send task starts at once. Once the send has
		// started, the screen stops listening.
		if(reliableMessenger.isReady()){
			this.progressDialog = new ProgressDialog(context);
			this.progressDialog.setMessage("Saving.....");
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}
		else{
			// Priority 3 is below Thread.NORM_PRIORITY (5), so the send thread yields to
			// normal-priority work.
			Thread t = new Thread(new SendRetailerTask(this));
			t.setPriority(3);
			t.start();
			reliableMessenger.listeners.remove(this);
		}
	}
	
	@Override
	public void onMessengerStarted() {
		// The null check is needed because the dialog exists only if onAttach found the messenger
		// ready.
		if(this.progressDialog != null && this.progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		Thread t = new Thread(new SendRetailerTask(this));
		t.setPriority(3);
		t.start();
		// Unregistering stops later start events from launching a second send of the same
		// retailer.
		ReliableMessenger.getInstance().listeners.remove(this);
	}
	@Override public void onMessengerStopped() {}
	
	@Override public void onMessengerPaused() {}
	
	@Override
	public void onMessengerResumed() {
	}
	
	/**
	 * Compares tehsils by name, ignoring case.
	 */
	public class TehsilNameComparator implements Comparator<Object> {
	    @Override public int compare(Object lhs, Object rhs) {
			UpTehsil lhsObject = (UpTehsil) lhs;
			UpTehsil rhsObject = (UpTehsil) rhs;
			// Both names are lowercased before comparing, so "amritpur" sorts before "Rampur". A
			// null on either side is treated as equal and returns 0, and a non-UpTehsil argument
			// throws ClassCastException.
			if (lhsObject != null && rhsObject != null) return lhsObject.getName().toLowerCase().compareTo(rhsObject.getName().toLowerCase());
			return 0;
		}
	}

	/**
	 * Compares villages by name, ignoring case.
	 */
	public class VillageNameComparator implements Comparator<Object> {
		@Override public int compare(Object lhs, Object rhs) {
			UpVillage lhsObject = (UpVillage) lhs;
			UpVillage rhsObject = (UpVillage) rhs;
			// Same rule as the tehsil comparator: names are compared lowercased, and a null on
			// either side counts as equal.
			if (lhsObject != null && rhsObject != null) return lhsObject.getName().toLowerCase().compareTo(rhsObject.getName().toLowerCase());
			return 0;
		}
	}
	
	/**
	 * Handles a list that already holds its last batch when the screen attaches: it is marked
	 * loaded and detached at once. A list that has not reached its last batch stays attached until
	 * updateBatchLoaded reports it.
	 */
	@Override public void initFromAttach(Class klass, Object... args){
		if(klass == NsfCountryList.class) {
			if(NsfCountryList.getInstance().isLastBatch()){
				markListLoaded("country_list");
				NsfCountryList.getInstance().detach(AddRetailerActivity.this);
			}
		} else if(klass == UpDistrictList.class) {
			if(UpDistrictList.getInstance().isLastBatch()){
				markListLoaded("district_list");
				UpDistrictList.getInstance().detach(AddRetailerActivity.this);
			}
		}else if(klass == UpRetailerTypeList.class){
			if(UpRetailerTypeList.getInstance().isLastBatch()){
				markListLoaded("retailer_type_list");
				UpRetailerTypeList.getInstance().detach(AddRetailerActivity.this);
			}
		}else if(klass == NsfContactTypeList.class){
			if(NsfContactTypeList.getInstance().isLastBatch()){
				markListLoaded("contact_type_list");
				NsfContactTypeList.getInstance().detach(AddRetailerActivity.this);
			}
		}
	}
	
	@Override
	public void updateBatchLoaded(Class klass, Class relatedClass, List modelList, boolean lastBatch) {
		// Batches before the last are ignored. Only the final batch marks the list loaded and
		// detaches this observer through ViewUtils.
		if(lastBatch){
			if(klass == NsfCountryList.class) {
				markListLoaded("country_list");
				ViewUtils.detachInBackground(AddRetailerActivity.this, NsfCountryList.getInstance());
			} else if(klass == UpDistrictList.class) {
				markListLoaded("district_list");
				ViewUtils.detachInBackground(AddRetailerActivity.this, UpDistrictList.getInstance());
			}else if(klass == UpRetailerTypeList.class) {
				markListLoaded("retailer_type_list");
				ViewUtils.detachInBackground(AddRetailerActivity.this, UpRetailerTypeList.getInstance());
			}else if(klass == NsfContactTypeList.class) {
				markListLoaded("contact_type_list");
				ViewUtils.detachInBackground(AddRetailerActivity.this, NsfContactTypeList.getInstance());
			}
		}

	}
	
    /** {@inheritDoc} */
    @Override
    public void updateModelAdded(Class klass, Class relatedClass, BaseModel model) {    	
    }

    /** {@inheritDoc} */
    @Override
    public void updateModelRemoved(Class klass, Class relatedClass, BaseModel model) {
    } 
    
    /**
     * Walks the view tree depth first, blanking every EditText inside nested ViewGroups as well as
     * direct children.
     */
    public final void clearEditTexts(ViewGroup container){    	
    	int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {        	
        	if(container.getChildAt(i) instanceof EditText){        		
        		((EditText) container.getChildAt(i)).setText("");        		
        	} else if(container.getChildAt(i) instanceof ViewGroup){
        		clearEditTexts((ViewGroup) container.getChildAt(i));
        	}
        }
    }
    
    @UiThread public void dismissDialogFragment(int dialogId){
    	// markListLoaded passes 1, which pairs with the loading dialog shown under tag "1" in
    	// initializeForm.
    	Fragment prev = StringUtils.findFragment("", dialogId, getFragmentManager());
		if (prev != null) {
			((DialogFragment) prev).dismiss();
		}
    }
    
	/**
	 * Lets the confirm dialog's OK listener reach Activity.onBackPressed without going through
	 * this class's override, which would show the dialog again.
	 */
	public void superOnBackPressed() {
		super.onBackPressed();
	}
    
    @AfterViews
  	public void initializeForm() {
    	// On the first call loadedLists is empty and requiredLists holds 4 names, so the loading
    	// branch runs. Once 4 marks have arrived, the validator is set up instead.
    	if(requiredLists.size() == loadedLists.size()){
  			getActionBar().setDisplayHomeAsUpEnabled(true);
    	      	this.validator = new Validator(this);
    	    	this.validator.setValidationListener(this);
    	    	AppUtils.trackScreenView("Add Retailer", "TM");
    	}
    	else{
  			// Loading screen	
  			FragmentManager fm = getFragmentManager();
  			// ProgressDialog
  			ProgressDialogFragment.newInstance("Loading ...").show(fm, "1");
  			
  			// Each name attaches this screen to the matching singleton list. A name not listed
  			// here is skipped, and that list can then never be marked loaded.
  			for(String list : requiredLists){
  				if(list.equals("country_list")){
  					NsfCountryList.getInstance().attach(AddRetailerActivity.this);
  				}
  				else if(list.equals("district_list")){
  					UpDistrictList.getInstance().attach(AddRetailerActivity.this);
  				}
  				else if(list.equals("retailer_type_list")){
  					UpRetailerTypeList.getInstance().attach(AddRetailerActivity.this);
  				}
  				else if(list.equals("contact_type_list")){
  					NsfContactTypeList.getInstance().attach(AddRetailerActivity.this);
  				}
  			}
    	}
    }
    
    /**
     * Synchronized so that marks from different list callbacks do not interleave on loadedLists.
     * The fourth mark makes the sizes equal (4 == 4) and posts dialog dismissal and form setup to
     * the UI thread. A later mark would make the sizes 5 and 4 and trigger nothing.
     */
    public final synchronized void markListLoaded(String listName) {
        loadedLists.add(listName);
        if(loadedLists.size() == requiredLists.size()) {
	        runOnUiThread(new Runnable() {
				public void run() {
					dismissDialogFragment(1);
					initializeForm();
				}
			});
        }
	}
    
	/**
	 * Back asks for confirmation before discarding input. OK clears the selections and every field
	 * under contentLayout, then performs the normal back. Cancel only dismisses the dialog, which
	 * it finds by the "exit" tag used in show.
	 */
	@Override public void onBackPressed(){
		final ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance(
				"Are you sure ?",
				"The data entered will be discarded !",
				getLayoutInflater().inflate(R.layout.dialog_confirmation, null)
		);
		
		confirmDialogFragment.okClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				confirmDialogFragment.dismiss();
				AddRetailerActivity.this.selectedState = null;
				AddRetailerActivity.this.selectedDistrict = null;
				AddRetailerActivity.this.selectedTehsil = null;
				AddRetailerActivity.this.selectedVillage = null;
				AddRetailerActivity.this.clearEditTexts(AddRetailerActivity.this.contentLayout);
				superOnBackPressed();
			}
		};
		confirmDialogFragment.cancelClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Fragment prev = getFragmentManager().findFragmentByTag("exit");
				if (prev != null) {
					((DialogFragment) prev).dismiss();
				}
			}
		};
		confirmDialogFragment.show(getFragmentManager(), "exit");
	}

   /**
    * The four names added here are exactly what initializeForm waits for. Both lists start empty
    * on each creation.
    */
   @Override public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
      this.setTitle(R.string.title_add_retailer);
		context = this;
		app = (UpCoreSystem) getApplicationContext();
		Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
		this.requiredLists = new ArrayList<String>();
		this.loadedLists = new ArrayList<String>();
    	this.requiredLists.add("country_list");
    	this.requiredLists.add("district_list");
    	this.requiredLists.add("contact_type_list");
    	this.requiredLists.add("retailer_type_list");
   }
   
  /**
   * Builds the retailer from the form: address and zipcode go in untrimmed, while first name and
   * shop name are trimmed.
   */
  @Override
  public void onValidationSucceeded() {
	  this.retailer = new  UpRetailer();
	  NsfAddress address = new NsfAddress();
	  address.setAddressLine1(this.addressEdit.getText().toString());
	  address.setZipcode(this.zipcodeEdit.getText().toString());
	  this.retailer.setAddress(address);
	  this.retailer.setVillage(this.selectedVillage);
	  this.retailer.setFirstName(this.firstNameEdit.getText().toString().trim());
	  this.retailer.setShopName(this.shopNameEdit.getText().toString().trim());
	  this.retailer.setTehsil(this.selectedTehsil);
	  NsfContactTypeList contactTypes = NsfContactTypeList.getInstance();
	  // Each number becomes an NsfContact typed from NsfContactTypeList. The phone field is
	  // optional, so its contact is added only when the field is non-empty.
	  if(!this.mobileEdit.getText().toString().equals("")){
		  NsfContact contact = new NsfContact();
		  contact.setData(this.mobileEdit.getText().toString());
		  contact.setContactType(contactTypes.getContactType(NsfContactType.ContactType.MOBILE));
		  this.retailer.addToContactList(contact, false);
	  }	  
	  if(!this.phoneEdit.getText().toString().equals("")){
		  NsfContact contact = new NsfContact();
		  contact.setData(this.phoneEdit.getText().toString());
		  contact.setContactType(contactTypes.getContactType(NsfContactType.ContactType.PHONE));
		  this.retailer.addToContactList(contact, false);
	  }
	  // If persist throws SQLException, app.retailer keeps its earlier value. The retailer is
	  // still added to UpRetailerList and the messenger listener is still registered.
	  try {
		this.retailer.persist();
		app.retailer = retailer;
	} catch (SQLException e) {
		e.getMessage();
	}
	 UpRetailerList.getInstance().addToModelList(this.retailer, false);
	 // Sending is driven by the messenger's onAttach and onMessengerStarted callbacks to this
	 // listener, so the screen can finish right away.
	 ReliableMessenger messenger = ReliableMessenger.getInstance();
	 // Registers for messenger callbacks before finishing. Sending starts from onAttach or
	 // onMessengerStarted.
	 messenger.addListener(AddRetailerActivity.this);
	 finish();

   }

	@Override public void onMessageQueued(OutMessage message) {
	}

	@Override public void onMessageFinished(OutMessage message) {

	}

	@Override public void onMessageProcessed(OutMessage message) {

	}

	@Override public void onMessage(String message) {

	}

  /**
   * Only EditText views get focus and an inline error; a rule failing on any other view type shows
   * nothing.
   */
  @Override
  public void onValidationFailed(View failedView, Rule<?> failedRule) {
      String message = failedRule.getFailureMessage();
      if (failedView instanceof EditText) {
          failedView.requestFocus();
          ((EditText) failedView).setError(message);
      }
  }
}
