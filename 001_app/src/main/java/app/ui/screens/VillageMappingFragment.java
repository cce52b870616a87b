/*
 * Lets the user pick villages for an employee by drilling down from a list of districts, to that
 * district's tehsils, to their villages, each list searchable. The picks are saved as village
 * mappings and queued for the server. onCreate registers the district_list batch. initViews waits
 * until the district list reports its last batch (through the ModelObserver callbacks and
 * markBatchLoaded), then wires the search boxes, adapters and click listeners and starts
 * loadListData in the background. District and tehsil clicks clear the next list and pass it to a
 * load task on a new thread, while village clicks toggle entries in selectedVillages. The done
 * menu item runs one confirmation dialog per village already mapped to another employee
 * (checkConflicts) and ends in showSaveDialog, which persists and sends the mapping.
 */
package app.ui.screens;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.message.rest.RestResource;
import app.dao.EmployeeDao;
import app.report2.DateUtils;
import app.report2.ViewUtils;
import app.belrara.EmployeeMapper;
import app.dao.VillageMappingDao;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.messaging.ReliableMessenger;
import app.sync.callbacks.NoOpSyncCallback;
import app.crash.Logger2;
import app.network.RequestManager;
import app.dialog.ConfirmDialogFragment;
import app.common.SearchIndex;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.VillageMapping;
import com.torrarex.swal.tm.service.GeographyService;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.custom.CaseFormattingCheckedTextView;
import com.torrarex.swal.tm.webentitites.WeContact;
import com.torrarex.swal.tm.webentitites.WeDistrictTehsilVillage;
import com.torrarex.swal.tm.webentitites.WeFoMapping;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.google.gson.Gson;

@EFragment
public class VillageMappingFragment extends Fragment implements ModelObserver,SearchView.OnCloseListener
{
	public static final String TAG = VillageMappingFragment.class.getSimpleName();
	/**
	 * Record which SearchView last changed its query. publishResults and onClose read them to
	 * decide which list to show or restore.
	 */
	public boolean villageSearchActive;
	public boolean tehsilSearchActive;
	public boolean districtSearchActive;
	@ViewById public LinearLayout districtLayout;
	@ViewById public LinearLayout tehsilLayout;
	@ViewById public LinearLayout villageLayout;
	@ViewById public SearchView districtSearch;
	@ViewById public SearchView tehsilSearch;
	@ViewById public SearchView villageSearch;
	@ViewById public Button confirmButton;
	@ViewById public ListView districtList;
	@ViewById public ListView tehsilList;
	@ViewById public ListView villageList;
	/**
	 * Breadcrumb row holding districtLabel and tehsilLabel. It is found by id in initViews and
	 * made visible on the first district click.
	 */
	public RelativeLayout labelLayout;
	/**
	 * Full item lists for each level, which the adapters copy through setItems. The tehsil and
	 * village lists are cleared and handed to load tasks when a district or tehsil is clicked.
	 */
	public ItemList districtItems;
	public ItemList tehsilItems;
	public ItemList villageItems;
	public MappingListAdapter districtAdapter;
	public MappingListAdapter tehsilAdapter;
	public MappingListAdapter villageAdapter;
	/**
	 * Villages the user has checked; the done action and showSaveDialog work from this list. It is
	 * toggled by VillageClickListener.
	 */
	public ItemList selectedVillages;
	public EmployeeMapper mappingRepo;
	public Employee employee;
	
	// Batches that must be loaded before the views are set up, and those already loaded
	public List<String> requestedBatches;
	public List<String> loadedBatches;
	
	
	// true while conflicting villages are being confirmed one by one
	public boolean awaitingConfirm;

	
	// references to the selected district and tehsil items
	public Item<UpDistrict> selectedDistrict;
	public Item<UpTehsil> selectedTehsil;
	// ids of the selected tehsil and district, used for highlighting them
	public long selectedTehsilId = 0;
	public long selectedDistrictId = 0;
	/**
	 * Only read here: loadListData fills the tehsil and village adapters only when this is 2, and
	 * it starts at 0.
	 */
	public int loadStage = 0;
	/**
	 * Position in the conflict id list currently shown by checkConflicts. It is reset to 0 when
	 * the walk is cancelled or finishes.
	 */
	public int conflictIndex = 0;
	
	
	
	/**
	 * Takes View visibility constants for the district, tehsil and village layouts, for example
	 * (GONE, VISIBLE, GONE) after a district click. View.VISIBLE is 0, so showing the district
	 * layout again also clears the " > tehsil" breadcrumb text.
	 */
	public void setListVisibility(int DistrictVisible,int tehsilVisible, int visibility)
	{
	
		districtLayout.setVisibility(DistrictVisible);//to display in case of 0
		tehsilLayout.setVisibility(tehsilVisible);
		villageLayout.setVisibility(visibility);
		if(DistrictVisible == 0){
			tehsilLabel.setText("");
		}	
	}
	
	public TextView districtLabel;
	public TextView tehsilLabel;
	
	
	
	
	@AfterViews
	public void initViews()
	{	
			// Fetches the layouts and labels that are not injected by @ViewById. This is skipped
			// when the fragment has no view yet.
			if(getView()!=null){
				districtLayout = (LinearLayout) getView().findViewById(R.id.lnr_district);
				tehsilLayout = (LinearLayout) getView().findViewById(R.id.lnr_tehsil);
				villageLayout = (LinearLayout) getView().findViewById(R.id.lnr_village);
				districtLabel =(TextView) getView().findViewById(R.id.tv_district_label);
				tehsilLabel =(TextView) getView().findViewById(R.id.tv_tehsil_label);
				labelLayout = (RelativeLayout) getView().findViewById(R.id.lnr_label);
			}
		
			
		// Only proceeds once every requested batch is loaded. On the first call the district list
		// may still be arriving, so the else branch subscribes instead. markBatchLoaded later
		// calls this method again on the UI thread.
		if(loadedBatches.size() == requestedBatches.size())
		{
			mappingRepo = new EmployeeMapper();
			
			districtSearch.setIconified(false);
			districtSearch.setOnCloseListener(this);
			
			
			// Looks up the platform's internal search_plate view by name to make its background
			// transparent. The null check covers the case where the identifier does not resolve to
			// a view in this SearchView.
			int districtSearchPlateId = districtSearch.getContext()
	                .getResources()
	                .getIdentifier("android:id/search_plate", null, null);
			View districtSearchPlate = districtSearch.findViewById(districtSearchPlateId);
			if (districtSearchPlate!=null) {
			    districtSearchPlate.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// Each query listener marks its own search as the active one before filtering. The
			// trimmed text goes to that list's adapter filter, so the search in, say, "  ram "
			// runs for "ram".
			districtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) 
				{
					// Returning false leaves submit to the SearchView's default handling;
					// filtering already happens on every text change.
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText)
				{
					
					villageSearchActive = false;	
					tehsilSearchActive = false;
					districtSearchActive = true;
					districtAdapter.getFilter().filter(newText.trim());
					return true;
				}
			});
			tehsilSearch.setIconified(false);
			tehsilSearch.setOnCloseListener(this);
			
			int tehsilSearchPlateId = tehsilSearch.getContext()
	                .getResources()
	                .getIdentifier("android:id/search_plate", null, null);
			View tehsilSearchPlate = tehsilSearch.findViewById(tehsilSearchPlateId);
			if (tehsilSearchPlate!=null) {
				tehsilSearchPlate.setBackgroundColor(Color.TRANSPARENT);
			}
			
			tehsilSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) 
				{
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText)
				{	
					villageSearchActive = false;
					tehsilSearchActive = true;
					districtSearchActive = false;
					tehsilAdapter.getFilter().filter(newText.trim());
					return true;
				}
			});
			villageSearch.setIconified(false);
			villageSearch.setOnCloseListener(this);
			
			int villageSearchPlateId = villageSearch.getContext()
		                .getResources()
		                .getIdentifier("android:id/search_plate", null, null);
			View villageSearchPlate = villageSearch.findViewById(villageSearchPlateId);
			if (villageSearchPlate!=null) {
			    villageSearchPlate.setBackgroundColor(Color.TRANSPARENT);
			}
			
			villageSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) 
				{
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText)
				{	
					villageSearchActive = true;
					tehsilSearchActive = false;
					districtSearchActive = false;
					villageAdapter.getFilter().filter(newText.trim());
					return true;
				}
			});
			
			
			
			// The adapters are created here, before loadListData runs, because loadListData and
			// the query listeners use them. The district and tehsil lists allow one choice; the
			// village list allows many.
			districtItems = new ItemList();
			districtAdapter = new MappingListAdapter();
			districtList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			districtList.setAdapter(districtAdapter);
			districtList.setOnItemClickListener(new DistrictClickListener());
			
			tehsilItems = new ItemList();
			tehsilAdapter = new MappingListAdapter();
			tehsilList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			tehsilList.setAdapter(tehsilAdapter);
			tehsilList.setOnItemClickListener(new TehsilClickListener());
			
			villageItems = new ItemList();
			selectedVillages = new ItemList();
			villageAdapter = new MappingListAdapter();
			villageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			villageList.setAdapter(villageAdapter);
			villageList.setOnItemClickListener(new VillageClickListener());			
		
			
			districtSearch.clearFocus();
			tehsilSearch.clearFocus();
			villageSearch.clearFocus();
			// The employee being mapped comes from the hosting VillageMappingActivity.
			// showSaveDialog and checkConflicts use its id, code, contact and resource id.
			employee=((VillageMappingActivity)getActivity()).employee;		
			
			// Starts the background load. mappingSaved is then set to true so the activity's menu
			// reflects that nothing is selected yet.
			loadListData();
			((VillageMappingActivity)getActivity()).mappingSaved = true;
			((VillageMappingActivity)getActivity()).invalidateOptionsMenu();
		}
				
		else
		{
			// Only the district_list batch is observed. Attaching makes this fragment receive
			// initFromAttach and updateBatchLoaded for the district list.
			for(String requestedBatch : requestedBatches)
			{
				if(requestedBatch.equals("district_list"))
				{
					UpDistrictList.getInstance().attach(this); 
				}
				
			}
		}	
	}
	
	/**
	 * Asks for confirmation and, on OK, persists new mappings and sends the employee's full
	 * mapping. Both branches leave the dialog dismissed, and OK also leaves this screen through
	 * onBackPressed.
	 */
	public void showSaveDialog()
	{
			final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("Are you sure?","Are you sure you want to map selected villages?",getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null)) ;
			dialog.setCancelable(false);
			dialog.cancelClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			};
			
			
			dialog.okClickListener = new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();

					// For each selected village, the employee's current mappings are loaded again.
					// The village is compared by code against them, so a village already mapped to
					// this employee is not persisted a second time.
					if(selectedVillages!=null){
				
					// store every selected village that is not yet mapped to the employee
		                for (Item villageItem : selectedVillages)
	                    {
		                    	VillageMapping villageMapp = new VillageMapping(employee, (UpVillage) villageItem.model);
		                    	List<VillageMapping> villageList=mappingRepo.getVillageMappings(villageMapp.getEmployee().getId());
		                    	boolean isPresent = false;
		            		    if (villageList != null && !villageList.isEmpty()) {
		            		    	for (VillageMapping listedMapping : villageList) 
		            				{
		            					if (villageMapp.getVillageOfEmployee().getCode().equals(listedMapping.getVillageOfEmployee().getCode())) {
		            						isPresent = true;
		            					}
		            				}
		            			}

		            		    if (!isPresent) 
		            		    {
		            			  try{
		            				GeographyService geoService=new GeographyService(1);
									// The archive date is taken from GeographyService.getEnd for
									// the geo code of the employee's current geography. A
									// SQLException here skips persisting that village and moves on
									// to the next one.
									villageMapp.setArchiveDate(geoService.getEnd(mappingRepo.relationDao.findCurrentGeography(villageMapp.getEmployee().getId()).getGeography().getGeoCode()));
									villageMapp.persist();
		            			  }catch(SQLException s){
		            				  Logger2.error("l", s);
		            			}
	        	    }
		            	}
		                
		                //send mappings
		                RestResource accessElement = new RestResource("v2/fa-mapping");
		              	// The payload type comes from FoMappingTypeToken and is passed to the
		              	// messenger with the WeFoMapping object.
		              	Type messageType = new FoMappingTypeToken(VillageMappingFragment.this).getType();
		              	//-----Payload construct  
		              	
		              	long startMillis = DateUtils.getTodayStartMillis();
		        		long endMillis = DateUtils.getTodayEndMillis();
		        		EmployeeDao dao = new EmployeeDao(UpDatabase.getInsatnce());
		        		
		        		WeFoMapping faMapping = new WeFoMapping();
		        		//faId
		        		faMapping.setFaEmployeeId(employee.getResourceId());
		        		//............faGeo
		        		Long idFaGeo = null;
		        		try{
		        		// The employee's geography is looked up for today first, and the lookup
		        		// falls back to the current calendar month when today has none. If both
		        		// lookups are null or throw, faGeoId is sent as null.
		        		BaseModel tourProgGeo = dao.findGeography(employee.getId(), startMillis,endMillis );
		        		if(tourProgGeo==null){
		        			tourProgGeo = dao.findGeography(employee.getId(),DateUtils.getCurrentMonthStartMillis(),DateUtils.getCurrentMonthEndMillis() );
		        		}
		        		if(tourProgGeo!=null)
		        			idFaGeo = tourProgGeo.getResourceId();
		        		}catch(SQLException s){
		        			Logger2.error(TAG, s);
		        		}
		        		faMapping.setFaGeoId(idFaGeo);
		        		
		        		//............parentGeo
		        		Long idParentGeo = null;
		        		// The parent geography is taken from the current employee's geography for
		        		// today only, with no monthly fallback. It may therefore be null while
		        		// faGeoId is set.
		        		Long idParent = dao.getCurrentEmployee().getId();
		        		try {
		        		BaseModel parentsTourProgramGeo = dao.findGeography(idParent, startMillis,endMillis );
		        		if(parentsTourProgramGeo!=null)
		        			idParentGeo = parentsTourProgramGeo.getResourceId();
						} catch (SQLException e) {
							Logger2.error(TAG, e);
						}
		        		faMapping.setParentGeoId(idParentGeo);
		        		
		        		//............tmId
		        		faMapping.setTmEmployeeId(UpCoreSystem.getEmployee().getResourceId());
		        		//............contact
		        		WeContact weContact =new WeContact();
						weContact.setData(employee.getContact());
						ArrayList<WeContact> contactList = new ArrayList<WeContact>();
						contactList.add(weContact);
						faMapping.setContacts(contactList);
		        		
		        		
		        		//village census codes
		        		List<WeDistrictTehsilVillage> villageCensusCodes = new ArrayList<WeDistrictTehsilVillage>();
		        		// The payload lists every mapping the employee now has, not just the new
		        		// picks. Each mapping is resolved through UpVillageList to village, tehsil
		        		// and district codes.
		        		List<VillageMapping> villageArray = mappingRepo.getVillageMappings(employee.getId());
		        		for(VillageMapping faVillageMapping : villageArray){
		        			WeDistrictTehsilVillage districtVillage = new WeDistrictTehsilVillage();
		        			UpVillage uv = UpVillageList.getInstance().getModelById(faVillageMapping.getVillageOfEmployee().getId());
		        			districtVillage.setVillageCode(uv.getCode());
		        			districtVillage.setTehsilCode(uv.getTehsil().getCode());
		        			districtVillage.setDistrictCode(uv.getDistrict()
		        					.getCode());
							// Drops repeated code triples, with contains relying on
							// WeDistrictTehsilVillage's equals.
							if (!villageCensusCodes.contains(districtVillage)) {
		        			villageCensusCodes.add(districtVillage);
							}
		        		}
		        		faMapping.setFaMappingTOs(villageCensusCodes);
		        		//....................................
		                
		                Logger2.log(Log.INFO, TAG,new Gson().toJson(faMapping));
		                // Enqueues the message on ReliableMessenger with a no-op callback, so this
		                // screen does not wait for the server's reply. The JSON logged just before
		                // is the same object.
		                ReliableMessenger.getInstance().enqueue(
								ReliableMessenger.getInstance().newMessageWithCallback(accessElement,faMapping , messageType, new NoOpSyncCallback()));
					}
                
                ((VillageMappingActivity)getActivity()).addVillageMode=false;
                // Leaves add-village mode and pops back after saving, whether or not anything new
                // was persisted.
                getActivity().onBackPressed();
				}
			};
			
			
			dialog.show(getFragmentManager(), "");
				
	}
	
	
	@Background
	public void loadListData()
	{
		// Runs on a background thread through @Background. It walks every district, each of its
		// tehsils, and the villages of each tehsil within that district, building one Item per
		// model.
		ModelList districts = UpDistrictList.getInstance();
			
		for(int index = 0; index < districts.size(); index++)
		{
			UpDistrict district = (UpDistrict) districts.get(index);
			List<UpTehsil> tehsilList = district.getTehsilList();
			
			if(tehsilList != null)
			{
				for(int tehsilIndex = 0; tehsilIndex < tehsilList.size(); tehsilIndex++)
				{
					UpTehsil tehsil = tehsilList.get(tehsilIndex);
					
					// Village items are gathered for all districts here. A tehsil shared by two
					// districts contributes its villages once per district, because getVillageList
					// is asked per district.
					if(villageItems != null)
					{
						List<UpVillage> villageList = tehsil.getVillageList(district);
						
						if(villageList != null)
						{
							for(int villageIndex = 0; villageIndex < villageList.size();villageIndex++)
							{	
								UpVillage village = villageList.get(villageIndex);
								Item v = new Item<UpVillage>(village.getName(), village);
								villageItems.add(v);
							}
						}
					}
					
					Item t = new Item<UpTehsil>(tehsil.getName(), tehsil);
					tehsilItems.add(t);
				}
			}
			
			Item d = new Item<UpDistrict>(district.getName(),district);
			districtItems.add(d);
			
		}
		
		// Sorts all three lists by label, ignoring case, so "akola" sorts before "Beed".
		Collections.sort(districtItems, districtItems.nameComparator);
		if(tehsilItems != null)
		{
			Collections.sort(tehsilItems, tehsilItems.nameComparator);
		}
		if(villageItems != null)
		{
			Collections.sort(villageItems, villageItems.nameComparator);
		}
		// Adapter updates must happen on the UI thread, so the results are posted there. setItems
		// copies the lists, so later clears of tehsilItems or villageItems do not empty what the
		// adapter holds.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{	
				
				districtAdapter.setItems(districtItems);
				districtAdapter.notifyDataSetChanged();
				// With loadStage at its initial 0, only the district adapter is filled from here.
				if(tehsilItems!=null && loadStage == 2)
				{
					tehsilAdapter.setItems(tehsilItems);
					tehsilAdapter.notifyDataSetChanged();
				}
				if(villageAdapter != null && loadStage == 2)
				{
					villageAdapter.setItems(villageItems);
					villageAdapter.notifyDataSetChanged();
				}
				districtSearch.clearFocus();
				tehsilSearch.clearFocus();
				villageSearch.clearFocus();		
			}
		});
		
	}
	
	  
	/**
	 * Leaves selection mode and puts the activity's village list fragment back into frmlyt_data.
	 */
	public void showDataFragment()
	{
		// Switches the activity out of selection mode and resets its radio selection and action
		// button before swapping in villageListFragment.
		FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        VillageMappingActivity a = (VillageMappingActivity)getActivity();			    
        a.setSelectionMode(false);
		a.clearRadioSelection();
		a.updateActionButton();
        fragmentTransaction.replace(R.id.frmlyt_data, a.villageListFragment);
		fragmentTransaction.commit();
	}
	
	
	/**
	 * Shows one dialog for the conflicting village at idList[conflictIndex]. OK advances
	 * conflictIndex and calls this method again for the next village. The last OK (total-1 ==
	 * conflictIndex) resets the index and opens showSaveDialog; cancel stops the walk.
	 */
	public void checkConflicts(final int total,final List<Long> idList)
	{
		//global conflict index corresponds to the item row index from conflicts
		int count = 0;
		// Mappings belonging to the current employee are skipped, so only other employees' names
		// are listed.
		long _id = employee.getId();
		long villageId = idList.get(conflictIndex);
		String employeeList = "";
		try {
			VillageMappingDao villageMapDao = mappingRepo.villageDao;
			Where<VillageMapping, Long> where = villageMapDao.queryBuilder.where();
			where.eq("village_id", villageId);
			villageMapDao.queryBuilder.setWhere(where);
			List<VillageMapping> empList = villageMapDao.dao.query(villageMapDao.queryBuilder.prepare());
			for (VillageMapping villageMapping : empList) 
			{
				 if(villageMapping.getEmployee().getId()!= _id)
				 {
				 // Collects at most three names. count goes 0, 1, 2 as names are added, and the
				 // fourth other employee hits count > 2 and ends the loop.
				 if(count > 2)
				 {
					 break;
				 }
				 else
				 {
					count++;
					employeeList = employeeList + villageMapping.getEmployee().getName() + ",";
				 }
				}   
			}
		} catch (SQLException e) {
			Logger2.error(TAG, e);
		}
		// Removes the trailing comma, turning "A,B," into "A,B". An empty list is left as is.
		if(!employeeList.isEmpty())
			employeeList = employeeList.substring(0, employeeList.length()-1);
		// The message names the village by looking up its id in UpVillageList and appends the
		// collected employee names.
		final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("Do you want to continue?",UpVillageList.getInstance().getModelById(idList.get(conflictIndex).longValue()).getName() + " is already mapped to "+employeeList,getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
		dialog.setCancelable(false);
		dialog.cancelClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Cancelling clears awaitingConfirm, so a checkConflicts call made after this
				// shows no dialog until the done action sets the flag again.
				awaitingConfirm=false;
				conflictIndex = 0;
				dialog.dismiss();
			}
		};
		
		
		dialog.okClickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Example with total 3: OK at index 0 goes to 1, OK at 1 goes to 2, and OK at 2
				// matches total-1 and opens the save dialog.
				if(total-1==conflictIndex)
				{
					conflictIndex = 0;
					showSaveDialog();
				}
				else
				{
					conflictIndex++;
					 checkConflicts(total,idList);
					 					
				}
				dialog.dismiss();
			}
		};
		// The dialog is built every time but only shown while the conflict walk is still active.
		if(awaitingConfirm==true) dialog.show(getFragmentManager(), "");
	}
	 
	// Checks that all data has been loaded before loading the UI.
 	public final synchronized void markBatchLoaded(String batchId)
	{	
		// Synchronized because observer callbacks may arrive off the UI thread. When the counts
		// match, initViews is posted to the UI thread, where it now passes its loaded check.
		loadedBatches.add(batchId);
		
		if(loadedBatches.size() == requestedBatches.size())
		{
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					initViews();
				}
			});
		}
	}
	
	 
	 /**
	  * A list row: the display label, the model it stands for, and a checked flag. Only village
	  * rows are toggled back and forth. The label is also the text SearchIndex searches.
	  */
	 public class Item<T> implements SearchIndex.Searchable
	{
		 public String label;
		 public T model;
		 public boolean checked;
		
		 public Item(String label, T model)
		 {
			this.label = label;
			this.model = model;
			this.checked = false;
		 }
		
		 @Override
		 public String getSearchableString() { return label; }
	}
	
	 /**
	  * ArrayList of Items with a case-insensitive label comparator used by every sort in this
	  * class. The copy constructor is how adapters and filters take snapshots.
	  */
	 public class ItemList extends ArrayList<Item>
	{
		 public static final long serialVersionUID = 5893083919830287604L;
		 // orders items by label, ignoring case
		 public Comparator<Item> nameComparator = new Comparator<Item>() {
			 @Override
			 public int compare(Item first, Item second)
			 {
				 return first.label.compareToIgnoreCase(second.label);
			 }
		 };
		
		 public ItemList() {}
		
		 public ItemList(Collection<? extends Item> items)
		 {
			 super(items);
		 }
	}
	
	 /**
	  * Keeps two lists: sourceItems is the full set given to setItems, and shownItems is what the
	  * ListView displays after filtering. Positions passed to getView and the click listeners
	  * index shownItems.
	  */
	 public class MappingListAdapter extends BaseAdapter implements Filterable
	{
		 public ViewHolder holder = null;
		 public ItemList sourceItems;
		 public ItemList shownItems;
		 public SearchIndex<Item> searchIndex;	 
		 public VillageFilter filter;
		 
		 public MappingListAdapter() 
		 {
			 this.shownItems = new ItemList();
		 }
		
		 /**
		  * Returns 0 before any items are set, or when a filter matched nothing.
		  */
		 public int getCount()
		 {
			 if(shownItems == null)
			 {
				 return 0;
			 }

			 if(shownItems.isEmpty())
			 {
				 return 0;
			 }
		 	
			 return shownItems.size();
		 }

		 /**
		  * Creates the filter lazily and reuses one instance per adapter.
		  */
		 public Filter getFilter()
		 {	
			 if(filter == null)
			 {
				 filter = new VillageFilter();
			 }
			 return filter;
		 }
		
		 public Object getItem(int position) 
		 {
			 return shownItems.get(position);
		 }

		 /**
		  * Row ids are just positions, so they change when the filter changes shownItems.
		  */
		 public long getItemId(int position) 
		 {
			 return position;
		 }

		 public class VillageFilter extends Filter
		 {
			 @SuppressWarnings("unchecked")
			 @Override
			 public Filter.FilterResults performFiltering(CharSequence constraint)
			 {	
			 	Filter.FilterResults results = new Filter.FilterResults();
					
				// An empty query restores a copy of the full source list. Any other query builds a
				// SearchIndex over sourceItems on each call and searches it.
				if(constraint.equals(""))
				{
					results.values = new ItemList(sourceItems);
					results.count = sourceItems.size();
				}
				else
				{	
					ItemList items = new ItemList();
					
					searchIndex = new SearchIndex<Item>(sourceItems);
					List<Item> returnedList = searchIndex.search(constraint.toString());
					ItemList returnedItemList = new ItemList(returnedList);
					
					// Filter out duplicates
					for(int x = 0; x < returnedItemList.size(); x++)
					{
						Item item = returnedItemList.get(x);
						
						// contains uses Item's equals, which is not overridden here, so only the
						// same Item object returned twice is dropped.
						if(!items.contains(item))
						{
							items.add(item);
						}
					}
					
					Collections.sort(items, items.nameComparator);
					results.values = items;
					results.count = items.size();
				}
				
				return results;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void publishResults(CharSequence charSeq, Filter.FilterResults results)
			{
				// Replaces the displayed list with the filter's result and refreshes the rows.
				shownItems = (ItemList) results.values;
				notifyDataSetChanged();
				// A village search with no matches hides the village list and marks the mapping as
				// saved, so the activity's menu is rebuilt without pending picks.
				if(villageSearchActive && results.count == 0)
				{	
					villageList.setSelected(false);
					villageList.setVisibility(View.GONE);
					((VillageMappingActivity)getActivity()).mappingSaved = true;
					((VillageMappingActivity)getActivity()).invalidateOptionsMenu();
					
				}
				else
				{			
					villageList.setVisibility(View.VISIBLE);
				}
				// && binds tighter than ||, so this hides the village list and confirm button
				// whenever no tehsil is selected, and also during a village search when no
				// district is selected.
				if(villageSearchActive && selectedDistrict == null || selectedTehsil == null){
					villageList.setSelected(false);
					villageList.setVisibility(View.GONE);
					confirmButton.setVisibility(View.GONE);
				}
				else{
				if(!villageSearchActive)
				{	
					villageList.setVisibility(View.VISIBLE);
					confirmButton.setVisibility(View.VISIBLE);
				}
				}
				
			}
		}
		
		 public class ViewHolder
		 {
		 	public CaseFormattingCheckedTextView checkedText;
		 }
		
		 @Override
		 public View getView(final int position, View convertView, ViewGroup parent)
		 {
			 // Reuses the row's ViewHolder when the list recycles a view, and inflates
			 // element_add_village only for new rows.
			 holder = null;
			 if(convertView == null)
			 {
				 holder = new ViewHolder();
				 convertView = getActivity().getLayoutInflater().inflate(R.layout.element_add_village, parent, false);
				 holder.checkedText = (CaseFormattingCheckedTextView) convertView.findViewById(R.id.text);
				 convertView.setTag(holder);
			 }
			 else
			 {
				 holder = (ViewHolder) convertView.getTag();
			 }
			
			 Item item = shownItems.get(position);
			
			 
			
			 holder.checkedText.setText(item.label);
			 
			 holder.checkedText.setChecked(shownItems.get(position).checked);
			 
			 
			 // Village rows show the red check and grey background from their own checked flag.
			 // District rows use selectedDistrictId instead, so only one district is highlighted.
			 if(item.model instanceof UpVillage)
			 {
				 if(shownItems.get(position).checked)
				 {
					 holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_redcheck),null );
					 holder.checkedText.setBackgroundColor(getResources().getColor(R.color.gray_e6e6e6));
				 } 
				 else
				 {
					 holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					 holder.checkedText.setBackgroundColor(getResources().getColor(R.color.white_fff));	
				 }
			 }
			
			 if(item.model instanceof UpTehsil)  //applicable only for selected tehsil
			 {
				 	if(((UpTehsil)item.model).getId() == selectedTehsilId)
				 	{
				 		holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_redcheck),null );  
				 		holder.checkedText.setBackgroundColor(getResources().getColor(R.color.gray_e6e6e6));
				 	}
				 	else
				 	{
				 		holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				 		holder.checkedText.setBackgroundColor(getResources().getColor(R.color.white_fff));	
				 	}
			 }
			 
			 if(item.model instanceof UpDistrict)  //applicable for selected district		 
			 {
			 	if(((UpDistrict)item.model).getId() == selectedDistrictId)
			 	{
			 		holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_redcheck),null );  
			 		holder.checkedText.setBackgroundColor(getResources().getColor(R.color.gray_e6e6e6));
			 	}
			 	else
			 	{
			 		holder.checkedText.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			 		holder.checkedText.setBackgroundColor(getResources().getColor(R.color.white_fff));	
			 	}
			 }
			 return convertView;
		 }
		
		 /**
		  * Stores separate copies for the source and shown lists, so filtering never changes the
		  * list the caller passed in.
		  */
		 public void setItems(ItemList newShownItems)
		 {
			 this.sourceItems = new ItemList(newShownItems);
			 this.shownItems = new ItemList(newShownItems);
			
			 notifyDataSetChanged();
		 }	
	}
	
	 public class VillageClickListener implements AdapterView.OnItemClickListener 
	{			
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,	long id) 
	{
	
	// Reads from shownItems because the position is relative to the filtered list. Each click
	// flips the item's checked flag and adds the item to, or removes it from, selectedVillages.
	Item villageItem = villageAdapter.shownItems.get(position);
			 
	 if(villageItem.checked) 
	 {
	      villageItem.checked = false;
	      selectedVillages.remove(villageItem);
					       	            
	 } 
	 else 
	 {
		  villageItem.checked = true;                   
	      selectedVillages.add(villageItem);     
	 }
		        
     // mappingSaved is false while any village is selected. invalidateOptionsMenu lets the
     // activity rebuild its menu from that flag.
     if(!selectedVillages.isEmpty())
     {
     	((VillageMappingActivity)getActivity()).mappingSaved = false;						
	 }
		     
	 else
	 {
	 	((VillageMappingActivity)getActivity()).mappingSaved = true;
	 			  		
	    }
		 ((VillageMappingActivity)getActivity()).invalidateOptionsMenu();
	     villageAdapter.notifyDataSetChanged();
	}
}
	
	 public class TehsilClickListener implements AdapterView.OnItemClickListener 
	 {
	 	public void onItemClick(AdapterView<?> parent, View view, int rid, long id) 
		{
	 	
	 		// Marks the clicked tehsil as selected by id, which getView uses to highlight it. The
	 		// label then shows the " > tehsil" breadcrumb.
	 		Item tehsilItem = tehsilAdapter.shownItems.get(rid);		 		
	 		tehsilItem.checked = true;
	 		selectedTehsil= tehsilItem; 
	 		UpTehsil tehsil = (UpTehsil) tehsilItem.model;
			if(selectedTehsilId!=tehsil.getId())
			{			 			
				selectedTehsilId=tehsil.getId();
			}
	 		

	 		tehsilAdapter.notifyDataSetChanged();

	 		tehsilLabel.setText(" > " + selectedTehsil.label);
	 		//------------------------------------------------------------------------
	 		// Loading village items 						
							if(villageItems != null)
							{
								// Switches to the village layout only. villageItems is cleared and
								// passed with the chosen tehsil to VillageLoadTask on a new
								// thread.
								villageList.setVisibility(View.VISIBLE);
								view.setVisibility(View.VISIBLE);  // the clicked tehsil row
								confirmButton.setVisibility(View.VISIBLE);
									Item<UpTehsil> item = selectedTehsil;
									ItemList list = villageItems;
									setListVisibility(View.GONE, View.GONE, View.VISIBLE);
									list.clear();
									VillageLoadTask villageTask = new VillageLoadTask(VillageMappingFragment.this, item, list);
									new Thread(villageTask).start();	  
																								
							}
	 		((VillageMappingActivity)getActivity()).mappingSaved = true;
	 	    ((VillageMappingActivity)getActivity()).invalidateOptionsMenu();
		 }
		} 
	
	public class DistrictClickListener implements AdapterView.OnItemClickListener 
	 {		
		public void onItemClick(AdapterView<?> parent, View view, int rid, long id)
		{					
			// Records the chosen district, shows its name in the breadcrumb and switches to the
			// tehsil layout. tehsilItems is cleared and passed to TehsilLoadTask on a new thread.
			Item districtItem = districtAdapter.shownItems.get(rid);
	 		districtItem.checked = true;
	 		selectedDistrict= districtItem;
	 		UpDistrict district = (UpDistrict) districtItem.model;
			if(selectedDistrictId!=district.getId())
			{			 			
				selectedDistrictId=district.getId();
			}
			districtAdapter.notifyDataSetChanged();
			labelLayout.setVisibility(View.VISIBLE);
			districtLabel.setText(selectedDistrict.label);//adding label of district

			//------------------------------------------------------------------------
			// Loading tehsil items 						
			
			if(tehsilItems != null)
			{
					Item<UpDistrict> item = selectedDistrict;
					ItemList list = tehsilItems;
					
					setListVisibility(View.GONE, View.VISIBLE, View.GONE);
					list.clear();
					
					TehsilLoadTask TehsilTask = new TehsilLoadTask(VillageMappingFragment.this, item, list);
					new Thread(TehsilTask).start();	  		
				
												
			}
		 }
		}
	
	
	// Marks the district list as loaded once its last batch is available on attach.
	@SuppressWarnings("rawtypes")
	@Override
	public void initFromAttach(Class classyTho, Object... data) 
	{
		// Handles the case where the district list already holds its last batch when this fragment
		// attaches. The batch is marked loaded and the fragment detaches right away.
		if(classyTho == UpDistrictList.class && UpDistrictList.getInstance().isLastBatch())
		{
			markBatchLoaded("district_list");
			UpDistrictList.getInstance().detach(this);
		}
	}

	// Marks the district list as loaded once its last batch has been received.
	@SuppressWarnings("rawtypes")
	@Override
	public void updateBatchLoaded(Class triggering, Class objectType, List dataList, boolean wasUpdated)
	{
		// Only reacts to updates that changed data and that complete the district list.
		if(wasUpdated)
		{
			if(triggering == UpDistrictList.class && UpDistrictList.getInstance().isLastBatch())
			{
				markBatchLoaded("district_list");
				
				// Detaches after the last batch. Every markBatchLoaded call adds an
				// entry, and the equality check only fires when the counts match.
				ViewUtils.detachInBackground(this,UpDistrictList.getInstance());
				
			}
		}
	}

	/**
	 * Single-model additions and removals need no handling on this screen.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void updateModelAdded(Class triggering, Class objectType, BaseModel modelObject) { }

	@SuppressWarnings("rawtypes")
	@Override
	public void updateModelRemoved(Class triggering, Class objectType, BaseModel modelObject) { }

	@Override
	public boolean onClose() 
	{
		// Works on whichever SearchView has focus. Its query is set to empty and submitted, which
		// makes its adapter show the full list again.
		View focusedView = getActivity().getWindow().getCurrentFocus(); 
		if (focusedView != null && focusedView instanceof SearchView) {			 
		    ((SearchView) focusedView).setQuery("", true);
		    ((SearchView) focusedView).clearFocus();
		    
		    if(villageSearchActive)
		    {
		    	villageList.setVisibility(View.VISIBLE);
		    	focusedView.setVisibility(View.VISIBLE);	    	
		    	villageAdapter.notifyDataSetChanged();
		    }
		    
		    if(tehsilSearchActive)
		    {		 	
		    	// Closing the tehsil search replays a click on the selected tehsil, found by id in
		    	// the full source list, so its villages are reloaded. If no tehsil was selected,
		    	// no row matches and nothing is clicked.
		    	ItemList tehsilSourceItems = tehsilAdapter.sourceItems;
		    	if(tehsilSourceItems != null)
		    	{
			for(int i=0;i<tehsilSourceItems.size();i++){
		    		    		
		    		if(((UpTehsil)tehsilSourceItems.get(i).model).getId() == selectedTehsilId){
		    			View view = tehsilAdapter.getView(i, null, null);
		    			tehsilList.performItemClick(view, i,  0);
		    			break;
		    		}
		    	
			   	}
		    	}
			   		
		    }
		    
		    
		    ViewUtils.hideKeyboard(getActivity());
		}
		// Returning true tells the SearchView that the close was handled here.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	
		super.onCreate(savedInstanceState);
		
		// The batch lists must exist before initViews runs, because initViews compares their
		// sizes. Registering "district_list" makes one loaded batch the condition for building the
		// views.
		requestedBatches = new ArrayList<String>();
		loadedBatches = new ArrayList<String>();
		((VillageMappingActivity)getActivity()).setSelectionMode(true);
		getActivity().invalidateOptionsMenu();
		requestedBatches.add("district_list"); 
		Logger2.installCrashHandler(getActivity(),HomeScreenTabActivity.class);
		// Needed so onOptionsItemSelected receives the done and cancel actions.
		setHasOptionsMenu(true);
 
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == R.id.action_done)
		{
			// checking network
			if(!RequestManager.getInstance().isNetworkAvailable()){
    			Toast.makeText(getActivity(), getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
    			return true;
    		}
			// With nothing selected, done just returns to the data fragment.
			if(selectedVillages.isEmpty())
			{
				showDataFragment();
			}
			else{	
				int totalConflicts;
				List<Long> vlist = new ArrayList<Long>();
				List<String> averseVillages = new ArrayList<String>();
				
				List<VillageMapping> empList = new ArrayList<VillageMapping>();
				
				try {
					 
						VillageMappingDao villageMapDao = mappingRepo.villageDao;
						// Resets the shared query builder, then selects every mapping whose
						// archive_date is now or later, which are the mappings still in force. On
						// a SQLException the action ends without any dialog.
						villageMapDao.queryBuilder = villageMapDao.dao.queryBuilder();
						
						long _id = DateUtils.getNowMillis();
				    	villageMapDao.queryBuilder.where().ge("archive_date", _id);
				    	empList = villageMapDao.dao.query(villageMapDao.queryBuilder.prepare()); 
				    			    	
				    		    			
				} catch (SQLException e) {
					Logger2.error(TAG, e);
					return true;
				}
				
				// A selected village conflicts when an active mapping has its code but belongs to
				// an employee with a different code. The break stops scanning the selection for
				// that mapping once the first matching village is handled.
				for (VillageMapping villageMapping : empList) 
				{
					
					for (Item v : selectedVillages)
					{
				
					if(villageMapping.getVillageOfEmployee().getCode().equals(((UpVillage)v.model).getCode()))
					{
						if(!villageMapping.getEmployee().getCode().equals(employee.getCode()))
						{
							// averseVillages deduplicates by village code, so a village mapped to
							// several other employees is confirmed once. vlist keeps the matching
							// village ids in the same order for checkConflicts.
							if(!averseVillages.contains(((UpVillage)v.model).getCode()))
							{
								averseVillages.add(((UpVillage)v.model).getCode());
								vlist.add(villageMapping.getVillageOfEmployee().getId());
							}
							break;
						}
					}
					}   
				}
				// Any conflict starts the confirmation walk at conflictIndex 0. Otherwise the save
				// dialog opens directly.
				if(!averseVillages.isEmpty())
				{	
					totalConflicts = averseVillages.size();
					awaitingConfirm=true;
					checkConflicts(totalConflicts,vlist);
				}
				else
				{
					showSaveDialog();
				}
			}
					
			return true;		
		}
		else if(item.getItemId() == R.id.action_on_cancel)
		{
			// Cancel discards the selection and returns to the data fragment.
			showDataFragment();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	

}
