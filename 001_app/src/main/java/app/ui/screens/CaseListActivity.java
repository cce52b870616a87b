/*
 * Lists the unconverted cases of the selected village, or of all villages, and lets the user give
 * each case an employee or mark it not serviced, and flip its converted switch. loadCases fills
 * caseItems from caseService.caseDao, and CaseListAdapter draws its rows straight from that list.
 * Edits only change CaseItem fields and set dirty. Confirming the save dialog writes the dirty
 * items back, rebuilds their RelSfdcCase_FO rows, queues every case with a positive version for
 * upload through ReliableMessenger, and then resets the versions to zero. editMode decides which
 * menu action shows, whether row taps edit anything, and what the back button does.
 */
package app.ui.screens;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import app.belrara.SfdcCaseConverter;
import app.belrara.SfdcCaseListType;
import app.crash.Logger2;
import app.common.ToastHelper;
import app.dao.EmployeeDao;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.imaging.ImagePicker;
import app.message.model.MessageBase;
import app.message.rest.RestResource;
import app.message.state.DeliveryOrder;
import app.messaging.ReliableMessenger;
import app.report2.DateUtils;
import app.report2.ViewUtils;
import app.sync.callbacks.NoOpSyncCallback;

import com.google.gson.Gson;
import app.util.AppUtils;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.RelSfdcCase_FO;
import com.torrarex.swal.tm.core.SfdcCase;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.customui.RoundedImageView;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.model.Employee;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@EActivity @OptionsMenu
public class CaseListActivity extends AppCompatActivity {

	public static final String TAG = CaseListActivity.class.getSimpleName();

	/**
	 * Codes read only by the switch in showAlertDialog: CURRENT asks to leave edit mode, SAVE
	 * confirms the upload, VILLAGE warns before a village change, and MESSAGE reports an empty
	 * list.
	 */
	protected static final int DIALOG_CURRENT = 1;
	protected static final int DIALOG_SAVE = 2;
	protected static final int DIALOG_VILLAGE = 3;
	protected static final int DIALOG_MESSAGE = 4;

	/**
	 * Values stored both in CaseItem.flag and on RelSfdcCase_FO rows; loadCases compares stored
	 * flags against the same literals, so these must stay equal to them.
	 */
	private static final String FLAG_NOT_SERVICED = "NOT_SERVICED";
	private static final String FLAG_SERVICED = "SERVICED";

	@ViewById
	public DrawerLayout drawerLayout;
	
	@ViewById
	public ListView caseListView;
	
	@ViewById
	public RoundedImageView photoView;
	
	@ViewById
	public TextView villageNameView;
	public Toolbar toolbar;
	/**
	 * null stands for all villages, the choice labelled "All Villages" in the village dialog; the
	 * value is passed unchanged to findCasesByVillage.
	 */
	public UpVillage selectedVillage;
	public ActionBarDrawerToggle drawerToggle;
	public CharSequence title;
	/**
	 * CaseListAdapter reads this field on every call, so replacing the list object, as loadCases
	 * does when it is empty, takes effect at the next notifyDataSetChanged.
	 */
	public List<CaseItem> caseItems;
	/**
	 * While true, the employee column opens its picker, the switch edits the record, the menu
	 * shows done instead of edit, and back asks before leaving.
	 */
	public boolean editMode;
	public CaseListAdapter caseAdapter;
	public SfdcCaseConverter caseService;

	public ImagePicker imagePickerHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so loadCases can clear it and the adapter can count it before any case has
		// been loaded.
		caseItems = new ArrayList<CaseItem>();
		caseService= new SfdcCaseConverter();
		
		Logger2.installCrashHandler(this, HomeScreenActivity_.class);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer toggle's indicator in line with the drawer's open state once the
		// activity has restored its state.
		drawerToggle.syncState();
	}
	
	/**
	 * Falls back to an empty list so getCount cannot dereference null, then redraws every row from
	 * caseItems.
	 */
	public void refreshAdapter(){
		if(caseItems == null )
			caseItems = new ArrayList<CaseItem>();
		
		caseAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds caseItems for selectedVillage, clearing the list in place. Each case with
	 * getCaseStatus() false becomes one item whose flag is read from its first RelSfdcCase_FO row;
	 * no row gives a null flag, and a flag matching neither known value drops the case. For
	 * example, three cases (one converted, one with a SERVICED row, one with no row) give two
	 * items: a serviced one carrying its employee and an unassigned one shown as "Select". A
	 * failed case query leaves the list empty.
	 */
	public final void loadCases() {
		List<SfdcCase> cases;
		try {
			cases = caseService.caseDao.findCasesByVillage(selectedVillage);
		} catch (SQLException e) {
			e.getMessage();
			cases = null;
		}
		caseItems.clear();
		if (cases != null) {
			for (SfdcCase sc : cases) {
				String flag = null;
				try {
					List<RelSfdcCase_FO> relList = caseService.caseDao.findFoByCase(sc);
					if(relList != null && !relList.isEmpty()){
						RelSfdcCase_FO rel = relList.get(0);
						flag = rel.getFlag();
					}
				} catch (SQLException e) {
					e.getMessage();
				}
				
				if(sc.getCaseStatus()){
					// converted cases are not listed
				}else{
					
					if(flag == null){
						CaseItem caseItem = new CaseItem(sc,null);
						caseItems.add(caseItem);
					}else if(flag.equals("NOT_SERVICED")){
						CaseItem caseItem = new CaseItem(sc,FLAG_NOT_SERVICED);
						caseItems.add(caseItem);
					}else if(flag.equals("SERVICED")){
						// Serviced items also take the employee from the first link row; getView
						// shows that employee's name in the employee column.
						CaseItem caseItem = new CaseItem(sc,FLAG_SERVICED);
						try {
							List<RelSfdcCase_FO> servicedList = caseService.caseDao.findFoByCase(sc);
							if(servicedList != null){
								RelSfdcCase_FO rel = servicedList.get(0);
								caseItem.employee = rel.getEmployee();
							}
						} catch (SQLException e) {
							e.getMessage();
						}
						caseItems.add(caseItem);
					}
				}
			}
		}
		
		// An empty result, including one caused by a failed query, opens the no-cases message.
		if(caseItems == null || caseItems.isEmpty()){
			showAlertDialog(DIALOG_MESSAGE);
			caseItems = new ArrayList<CaseItem>();
		}
	}
	
	/**
	 * Builds and shows one dialog for the given code; any other code shows nothing. Each confirm
	 * dialog gets its ok and cancel listeners assigned before show, and the ok listener for SAVE
	 * does all the writing and uploading.
	 */
	public void showAlertDialog(final int act) {
		String title = null;
		String msg = null;
		FragmentManager fm=getFragmentManager();
		
		switch (act) {
		case DIALOG_SAVE: {
			title = "Alert!";
			msg = "Do you want to send edited cases ?";
			final ConfirmDialogFragment dialog = ConfirmDialogFragment
					.newInstance(title, msg, getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
			
			dialog.okClickListener = new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
                    dialog.dismiss();
                    
                    // Edit mode ends before anything is written, so the rows are disabled and the
                    // menu returns to edit while the loop runs.
                    editMode=false;
                    ViewUtils.setEnabledRecursive(caseListView, false);
                    invalidateOptionsMenu();
                    refreshAdapter();
                    
                    // Only items the user changed that also carry a flag are written; all others
                    // are reread from the database by loadCases below.
                    for(CaseItem caseItem : caseItems){
                    	if(caseItem.dirty && caseItem.flag != null ) {                   		
                    		try {
                    			// A version above zero is what later selects the case for upload;
                    			// this update also stores the converted status set by the switch.
                    			caseItem.caseRecord.setVersion(caseItem.caseRecord.getVersion()+1);
                    			caseItem.caseRecord.update();
                    			
                    			try {
                    				// Existing link rows for the case are removed, so the row
                    				// built below takes their place.
                    				caseService.caseDao.deleteFoByCase(caseItem.caseRecord);
                    			} catch (SQLException e) {
                    				throw e;
                    			}
                    			
                    			RelSfdcCase_FO relSfdcCase_FO = new RelSfdcCase_FO();
                    			relSfdcCase_FO.setSfdcCase(caseItem.caseRecord);
                    			
                    			// A not-serviced row stores no employee, even if one was picked
                    			// earlier on the item; only a serviced row records
                    			// caseItem.employee.
                    			if(caseItem.flag.equals(FLAG_NOT_SERVICED)){
                    				relSfdcCase_FO.setFlag(FLAG_NOT_SERVICED);
                    			}else if(caseItem.flag.equals(FLAG_SERVICED)){
                    				relSfdcCase_FO.setFlag(FLAG_SERVICED);
                    				relSfdcCase_FO.setEmployee(caseItem.employee);
                    			}
                    			
                    			relSfdcCase_FO.persist();
                    			
                    			// An SQLException from update, deleteFoByCase or persist skips this
                    			// line, so the item stays dirty.
                    			caseItem.dirty = false;
							} catch (SQLException e) {
								Logger2.error("j", e);
								Toast.makeText(CaseListActivity.this, "Case could not be saved", Toast.LENGTH_SHORT).show();
							}
                    		
                    	}
                    }
                    
                    // Rereading drops the dirty marks and removes cases now marked converted from
                    // the list.
                    loadCases();
                    refreshAdapter();
                    invalidateOptionsMenu();
                    
                    // Unlike caseItems, this query result still holds converted cases, because
                    // loadCases filters them out only after the same query; the cases just
                    // converted are therefore sent too.
                    List<SfdcCase> cases = null;
                    try {
                    	cases = caseService.caseDao.findCasesByVillage(selectedVillage);
                    } catch (SQLException e) {
                    	Logger2.error("j", e);
                    }
                    
                    // queue the edited cases for upload, then reset their versions
                    if (cases != null && !cases.isEmpty()) {
                    	ArrayList<Object> syncCases = new ArrayList<Object>();
                    	for(SfdcCase sc : cases){                    		
	                    	// Cases saved since the last upload have a positive version; a case
	                    	// with no link row is skipped here and not sent.
	                    	if(sc.getVersion() > 0){  
	                    		try {
	                    			List<RelSfdcCase_FO> fos = caseService.caseDao.findFoByCase(sc);
	                    			if(fos != null && !fos.isEmpty()){
	                    				syncCases.add(caseService.convert(sc, fos));
	                    			}
	                    		} catch (SQLException e) {
	                    			Logger2.error("j", e);
	                    		}
	                    	}
	                    }
                    	
                    	if(!syncCases.isEmpty()){
                    		 RestResource p = new RestResource("v2/case-employee");
                 			 Type type = new SfdcCaseListType(caseService).getType();
                 			 ReliableMessenger m = ReliableMessenger.getInstance();
                 			 MessageBase msg = m.newMessageWithCallback(p, syncCases, type, new NoOpSyncCallback());
                 			 msg.order = DeliveryOrder.SEQUENTIAL_BY_TIME;
                 			 m.enqueue(msg);
                 			 
	                		 Logger2.debug("j", new Gson().toJson(syncCases));

                    		 // Every case of the village is reset to version zero once the message
                    		 // is queued, not only the ones that were added to syncCases.
                    		 for (SfdcCase sCase : cases) {
                    			 sCase.setVersion(0);
           					     try {
									caseService.caseDao.database.getDao(SfdcCase.class).update(sCase);
								} catch (SQLException e) {
									Logger2.error("j", e);
								}
           					 }

                    	}
                    	
                    }
                } 
            }; 

            dialog.cancelClickListener = new View.OnClickListener() { 
                @Override
                public void onClick(View v) { 
                    dialog.dismiss();
                } 
            };

            dialog.show(fm,"");
			break;
		}
		// Warns before choosing another village, because the change reloads caseItems and any
		// unsaved item edits are lost.
		case DIALOG_VILLAGE: {
			title = "Are you sure ?";
			msg = "Edited data will be lost";
			final ConfirmDialogFragment dialog = ConfirmDialogFragment
					.newInstance(title, msg, getLayoutInflater().inflate(R.layout.dialog_confirmation, null));

			dialog.okClickListener = new View.OnClickListener() { 
                @Override
                public void onClick(View v) { 
                    dialog.dismiss();
                    showVillageDialog();
                } 
            }; 

            dialog.cancelClickListener = new View.OnClickListener() { 
                @Override
                public void onClick(View v) { 
                    dialog.dismiss();
                } 
            };

            dialog.show(fm,"");
			break;
		}
		// Opened from onBackPressed in edit mode; ok leaves edit mode and reloads from the
		// database, which discards all pending item edits.
		case DIALOG_CURRENT: {
			title = "Alert!";
			msg = "Are you sure you want to exit the edit mode ?";

			final ConfirmDialogFragment dialog = ConfirmDialogFragment
					.newInstance(title, msg, getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
					
			dialog.okClickListener = new View.OnClickListener() { 
                @Override
                public void onClick(View v) { 
                    dialog.dismiss();
                    editMode=false;
                    invalidateOptionsMenu();
                    ViewUtils.setEnabledRecursive(caseListView, editMode);
                    loadCases();
                    refreshAdapter();
                } 
            }; 

            dialog.cancelClickListener = new View.OnClickListener() { 
                @Override
                public void onClick(View v) { 
                	// Staying in edit mode keeps the drawer indicator turned off.
                	drawerToggle.setDrawerIndicatorEnabled(false);
                    dialog.dismiss();
                } 
            };

            // This dialog is tagged with its code, which gives the tag "1"; the other dialogs use
            // an empty tag.
            dialog.show(fm,""+act);
			break;
		}
		// Opened by loadCases when no case is listed; it has only an ok button that closes it.
		case DIALOG_MESSAGE: {
			final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Alert!", 
					"There are no cases", getLayoutInflater().inflate(R.layout.dialog_message, null));
			
			dialog.okListener = new View.OnClickListener() { 
                @Override
                public void onClick(View v) { 
                	dialog.dismiss();
                } 
            };
            
            dialog.show(fm,"");
		}

		}
	}
	
	/**
	 * Shows a searchable list of villages that have cases. Choosing one, or "All Villages", sets
	 * selectedVillage, reloads the cases, leaves edit mode and refreshes the menu. If the village
	 * query fails, villages stays null and the dialog is never shown.
	 */
	public void showVillageDialog() {
		final Dialog dialog = new Dialog(this);
		
		dialog.setContentView(R.layout.dialog_search_villages);
		dialog.setTitle("Select Village:");
		ListView listView = (ListView) dialog.findViewById(R.id.list_villages);
		SearchView search = (SearchView) dialog.findViewById(R.id.inputSearch);
		TextView allVillages = (TextView) dialog.findViewById(R.id.txt_all_villages);
			allVillages.setVisibility(View.VISIBLE);
			allVillages.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the selection lists the cases of all villages.
					selectedVillage = null;
					villageNameView.setText("All Villages");
					
					loadCases();
					editMode = false;
					invalidateOptionsMenu();
					
					dialog.dismiss();
					refreshAdapter();
				}
			});
		
			List<UpVillage> villages = null;
			try {
				villages = caseService.caseDao.findVillagesWithCases();
			} catch (SQLException e) {
				Logger2.error("j", e);
			}
		
		if (villages != null) {
			ArrayAdapter<UpVillage> adapter = new ArrayAdapter<UpVillage>(CaseListActivity.this,
							android.R.layout.simple_list_item_1, villages);
			listView.setAdapter(adapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reading through the adapter keeps the position aligned with the filtered
					// list while a search is active.
					selectedVillage = (UpVillage) listView.getAdapter().getItem(position);
					if(selectedVillage != null){
						villageNameView.setText(selectedVillage.getName());
					
						loadCases();
						editMode = false;
						invalidateOptionsMenu();
						
						refreshAdapter();
					}
					dialog.dismiss();
				}

			});
			
			
			search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Returning false leaves submit handling to the SearchView's default.
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String value) {
					 // Each text change refilters the ArrayAdapter, whose filter compares the
					 // query against each village's toString() text.
					 ArrayAdapter<UpVillage> items = (ArrayAdapter<UpVillage>) listView.getAdapter();
					 items.getFilter().filter(value);
					return false;
				}
			});
			
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns early when the drawer toggle consumes the home button tap; other items go to the
		// default handling.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Called again after each invalidateOptionsMenu: an empty list hides both actions; otherwise
	 * edit shows outside edit mode and done shows inside it.
	 */
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem edit = menu.findItem(R.id.action_edit);
		MenuItem done = menu.findItem(R.id.action_done);
		
		if(caseItems != null && !caseItems.isEmpty()){
			if(editMode) {
				edit.setVisible(false);
				done.setVisible(true);
			} else {
				edit.setVisible(true);
				done.setVisible(false);
			}
		}else{
			edit.setVisible(false);
			done.setVisible(false);
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A null uri means this result carries no image for the picker, so nothing changes.
			Uri uri = imagePickerHelper.handleActivityResult(requestCode, resultCode, data);
			if (uri == null)
				return;

			// The picked file is decoded through AppUtils with 100 and 100 as its size arguments
			// before it is shown in photoView.
			Bitmap image = AppUtils.decodeSampledBitmapFromFile(uri.getPath(), 100, 100);
			photoView.setImageBitmap(image);

		} catch (IOException e) {
			Logger2.error(TAG, e);
			ToastHelper.getInstance().show("Unable to load the selected image.");
		}
	}

	@Override
	public void onBackPressed() {
		// In edit mode back opens the exit confirmation instead of closing the screen.
		if (editMode) {
			showAlertDialog(DIALOG_CURRENT);
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Views of one row; getView makes a new holder on every call and stores it as the row view's
	 * tag.
	 */
	public class CaseRowHolder {
		public TextView txtFarmer, txtCrop, txtProduct, txtDate, txtTime, txtFo;
		public Switch chkConvert;
	}
	
	/**
	 * One listed case with its pending edits. flag is null (unassigned), NOT_SERVICED or SERVICED;
	 * employee matters only for SERVICED; and dirty marks a change that the save step must write.
	 */
	public class CaseItem {
		
		public SfdcCase caseRecord;
		public String flag;
		public Employee employee;
		public boolean dirty;
		
		public CaseItem(SfdcCase caseRecord, String flag) {
			super();
			this.caseRecord = caseRecord;
			this.flag = flag;
		}
	}
	
	/**
	 * Reads the activity's caseItems on each call rather than keeping a copy, so any change to the
	 * list shows up after refreshAdapter.
	 */
	public class CaseListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return caseItems.size();
		}

		@Override
		public Object getItem(int position) {
			return caseItems.get(position);
		}
		
		public CaseItem getCaseItem(int position){
			return caseItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The id is the position, so ids shift whenever loadCases rebuilds the list.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final CaseRowHolder item = new CaseRowHolder();
			// A fresh row is inflated on every call and convertView is ignored, so the listeners
			// below are always tied to this call's position.
			convertView = getLayoutInflater().inflate(
					R.layout.element_sfdc_case, null);
			
			item.txtFarmer = ((TextView) convertView.findViewById(R.id.txt_farmer));
			item.txtCrop = ((TextView) convertView.findViewById(R.id.txt_crop));
			item.txtProduct = ((TextView) convertView.findViewById(R.id.txt_product));
			item.txtDate = ((TextView) convertView.findViewById(R.id.txt_date));
			item.txtTime = ((TextView) convertView.findViewById(R.id.txt_time));
			item.txtFo = ((TextView) convertView.findViewById(R.id.txt_fo));
			item.chkConvert = (Switch) convertView.findViewById(R.id.chk_convert);
			
			// The position is stored as the farmer view's tag; both listeners read it back from
			// there.
			item.txtFarmer.setTag(position);
			
			item.txtFo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Outside edit mode, taps on the employee column do nothing.
					if(editMode){
						final Dialog dialog = new Dialog(CaseListActivity.this);
						dialog.setContentView(R.layout.dialog_sfdc_case);
						dialog.setTitle("Select FO:");
						ListView listView = (ListView) dialog.findViewById(R.id.list_villages);
						TextView noService = (TextView) dialog.findViewById(R.id.txt_noService);
						
						// The cast unboxes the Integer tag set from position.
						final int caseIndex = (int) item.txtFarmer.getTag();
						
						noService.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
								// Marks the item not serviced and dirty without clearing any
								// employee chosen earlier; the save ignores the employee for this
								// flag.
								getCaseItem(caseIndex).dirty = true;
			                    getCaseItem(caseIndex).flag = FLAG_NOT_SERVICED;
								
								refreshAdapter();
							}
						});
						
						// Offers subordinates of the current employee, passing "FO" and the
						// current month's start and end millis. If the query fails, foList stays
						// null and the dialog shows only the not-serviced choice.
						EmployeeDao dao = new EmployeeDao(UpDatabase.getInsatnce());
						List<Employee> foList = null;
						try {
							Employee currentEmp = dao.getCurrentEmployee();
							foList = dao.listSubordinates(currentEmp, "FO", DateUtils.getCurrentMonthStartMillis(), 
									DateUtils.getCurrentMonthEndMillis());
						} catch (SQLException e) {
							e.getMessage();
						}
						
						if (foList != null) {
							ArrayAdapter<Employee> adapter = new ArrayAdapter<Employee>(
									CaseListActivity.this,
									android.R.layout.simple_list_item_1, foList);
							listView.setAdapter(adapter);
							listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
															View view, int position, long id) {
									// Choosing an employee sets the item to serviced, records the
									// employee and marks the item dirty.
									Employee fo = (Employee) listView.getAdapter().getItem(position);
									getCaseItem(caseIndex).employee = fo;
				                    getCaseItem(caseIndex).dirty = true;
				                    getCaseItem(caseIndex).flag = FLAG_SERVICED;
				                    
									refreshAdapter();
									dialog.dismiss();
								}

							});
						}
						dialog.setCancelable(true);
						dialog.show();
					}
				}
			});
			
			// The listener is attached before setChecked further down. The state comparison keeps
			// that initial setChecked from marking rows dirty, because the record already holds
			// that state. A real toggle in edit mode only changes the in-memory record; it reaches
			// the database on save.
			item.chkConvert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					int pos = (int) item.txtFarmer.getTag();
					
					if (editMode) {
						if( caseAdapter.getCaseItem(pos).caseRecord.getCaseStatus() != isChecked ){
							caseAdapter.getCaseItem(pos).dirty = true;
							caseAdapter.getCaseItem(pos).caseRecord.setCaseStatus(isChecked);
							item.chkConvert.setChecked(isChecked);
						}
					}
				}
			});
			convertView.setTag(item);
			
			CaseItem caseItem = caseItems.get(position);
			
			item.txtFarmer.setText(caseItem.caseRecord.getFarmer());
			item.txtCrop.setText(caseItem.caseRecord.getCrop());
			item.txtProduct.setText(caseItem.caseRecord.getProducts());
			
			long time = caseItem.caseRecord.getCaseTime();
			String date="", timeValue="", amOrPm="";
			
			int day = DateUtils.getDayOfMonthFromMillis(time);
			int monthZeroBased = DateUtils.getMonthFromMillis(time);
			int year = DateUtils.getYearFromMillis(time);
			
			// Day and month are not padded, and the month is shifted from zero-based; for example,
			// day 5 of month index 2 gives "5/3/" followed by the year.
			date = day + "/" + (monthZeroBased + 1) + "/" + year;
			
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			// Calendar.HOUR runs on the 12-hour scale from 0 to 11. So 14:07 becomes "02 : 07 PM"
			// after padding, and 12:30 becomes "00 : 30 PM".
			String hours = String.valueOf(cal.get(Calendar.HOUR));
			
			cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			
			String minutes = String.valueOf(cal.get(Calendar.MINUTE));
			
			if(hours.length() == 1) {
				hours = "0" + hours;
			}
			
			if(minutes.length() == 1) {
				minutes = "0" + minutes;
			}
			
			cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			if (cal.get(Calendar.AM_PM) == Calendar.AM) {
				amOrPm = "AM";
			}else{
				cal = Calendar.getInstance();
				cal.setTimeInMillis(time);
				if (cal.get(Calendar.AM_PM) == Calendar.PM) {
					amOrPm = "PM";
				}
			}
			item.chkConvert.setChecked(caseItem.caseRecord.getCaseStatus());
			
			// The switch accepts taps only in edit mode on rows that already have a flag, so a
			// case must get an employee or be marked not serviced before it can be converted.
			if(editMode && caseItem.flag != null){
				item.chkConvert.setClickable(true);
			} else {
				item.chkConvert.setClickable(false);
			}
			
			timeValue = hours + " : " + minutes + " "+amOrPm;
			
			item.txtDate.setText(date);
			item.txtTime.setText(timeValue);
			
			if(caseItem.flag == null){
				item.txtFo.setText("Select");
			}else if(caseItem.flag.equals(FLAG_NOT_SERVICED)){
				item.txtFo.setText("Not Serviced");
			}else if(caseItem.flag.equals(FLAG_SERVICED)){
				// A serviced item with no employee still shows "Select".
				if (caseItem.employee != null) {
					item.txtFo.setText(caseItem.employee.getName());
				}else{
					item.txtFo.setText("Select");
				}
			}
		    
			// The dropdown icon on the employee column appears only while its taps open the
			// picker.
			if(editMode){
				item.txtFo.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.ic_drop_grey), null);
			}else{
				item.txtFo.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
			}
			
		    return convertView;
		}
	}
}
