/*
 * Drives cascading multi-select dialogs for zones, regions and territories. Each load method
 * fetches options from the geography DAO: every row of its type when the parent level has nothing
 * selected, otherwise the children of each selected parent. It then opens showMultiSelect on the
 * matching selected list, which the dialog edits in place. Select rebuilds comma-separated
 * summaries, clearing lower levels when a higher one changes, and reports them through the
 * callback, while Cancel restores the earlier selection. Select, Cancel and each DAO failure end
 * with callback.onFinish.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.callback.GeoListener;
import app.dao.GeographyListDao;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GeographyPicker {
	public Activity activity;
	public GeographyListDao geoDao;
	public GeoListener callback;
	
	/**
	 * Last summaries built by updateSummary; each stays null until updateSummary first runs for
	 * its level.
	 */
	public String regionText;
	public String zoneText;
	public String territoryText;
	
	/**
	 * Current selection per level. showMultiSelect edits these lists in place, so they must stay
	 * the same objects across dialogs.
	 */
	public List<NsfGeo> selectedRegions;
	public List<NsfGeo> selectedZones;
	public List<NsfGeo> selectedTerritories;
	/**
	 * Options offered in the latest dialog per level; the load methods may replace a list with the
	 * one the DAO returns.
	 */
	public List<NsfGeo> regionOptions;
    public List<NsfGeo> zoneOptions;
    public List<NsfGeo> territoryOptions;
	
	public AlertDialog.Builder dialogBuilder;
	
	public GeographyPicker(Activity activity, GeoListener callback) {
		this.activity = activity;
		this.geoDao = new GeographyListDao(UpDatabase.getInsatnce());
		this.callback = callback;
		selectedTerritories = new ArrayList<>();
		selectedRegions = new ArrayList<>();
		selectedZones = new ArrayList<>();

		regionOptions = new ArrayList<>();
		zoneOptions = new ArrayList<>();
		territoryOptions = new ArrayList<>();
	}
	
	/**
	 * Appends each name followed by a comma, so the result has one trailing comma that
	 * updateSummary trims; for example, A and B give "A,B,". An empty list gives "".
	 */
	public String joinNames(List<NsfGeo> list) {
		String nameString = "";
		for (int i = 0; i < list.size(); i++) {
			nameString += list.get(i).getGeographyName() + ",";
		}
		return nameString;
	}

	/**
	 * Sets every flag and the matching list row, including the Select all row at index 0; di must
	 * be the AlertDialog built by showMultiSelect.
	 */
	public void setAllChecked(boolean[] checked, boolean b, DialogInterface di) {
		for (int i = 0; i < checked.length; i++) {
			checked[i] = b;
			((AlertDialog) di).getListView().setItemChecked(i, b);
		}
	}

	/**
	 * Picks the level by comparing title with the three title strings; a title that matches none
	 * does nothing. Each level reports through a different callback method: territories use
	 * onGeoUpdated, regions use onGeoLoaded and zones use onGeoSaved.
	 */
	public void updateSummary(String title){
		if (title.equals(activity.getString(R.string.title_select_territory))){
			territoryText = joinNames(selectedTerritories);
			if (territoryText.isEmpty()){
				// An empty selection shows the level's prompt text instead of names.
				territoryText = activity.getString(R.string.select_territory);
			}else{
				// Drops the trailing comma left by joinNames, so "A,B," becomes "A,B".
				territoryText = territoryText.substring(0, territoryText.length()-1);
			}
			callback.onGeoUpdated(territoryText, selectedTerritories);
		}
		else if(title.equals(activity.getString(R.string.title_select_region))){
			regionText = joinNames(selectedRegions);
			if (regionText.isEmpty()){
				regionText = activity.getString(R.string.select_region_liquidation);
			}else{
				regionText = regionText.substring(0, regionText.length()-1);
			}
			callback.onGeoLoaded(regionText, selectedRegions);

		}
		else if (title.equals(activity.getString(R.string.title_select_zone))) {
			zoneText = joinNames(selectedZones);
			if (zoneText.isEmpty()) {
				zoneText = activity.getString(R.string.select_zone);
			} else {
				zoneText = zoneText.substring(0, zoneText.length() - 1);
			}
			callback.onGeoSaved(zoneText, selectedZones);
		}
	}
	
	 /**
	  * Row 0 of items and checked is Select all, so option i sits at row i+1. The original copy
	  * lets Cancel restore the selection exactly as it was when the dialog opened.
	  */
	 public void showMultiSelect(final List<NsfGeo> selected, final List<NsfGeo> options, final String title) {
	        dialogBuilder = new AlertDialog.Builder(activity);

	        // adding all option names to a string array, after a "Select all" entry
	        String[] items = new String[options.size() + 1];
	        final List<NsfGeo> original = new ArrayList<>(selected);
			items[0] = "Select all";
			for (int optionIndex = 1; optionIndex < items.length; optionIndex++) {
				items[optionIndex] = options.get(optionIndex-1).getGeographyName();
			}

	        final boolean[] checked = new boolean[options.size() + 1];

	        if (!selected.isEmpty()) {
				for (int selectedIndex = 0; selectedIndex < selected.size(); selectedIndex++) {
					// Each selected entry is placed on its row through options.indexOf, which
					// relies on NsfGeo equality.
					checked[options.indexOf(selected.get(selectedIndex)) + 1] = true;
				}
				// Select all starts checked only when the counts match; for example, 3 selected of
				// 3 options.
				if (selected.size() == options.size())
					checked[0] = true;
			}

			dialogBuilder.setCancelable(false);
	        dialogBuilder.setTitle(title);
	        dialogBuilder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which, boolean isChecked) {

						// which is the row index: row 0 toggles everything, and any other row maps
						// to options.get(which - 1).
						if (isChecked) {
							if(which == 0) {
								// Checking Select all replaces the list with every option, so
								// picks made earlier are not added a second time.
								selected.clear();
								selected.addAll(options);
								setAllChecked(checked, false, dialog);
								setAllChecked(checked, true, dialog);
							}else {
								// A single pick leaves the Select all row unchanged, even when
								// every option is now checked.
								selected.add(options.get(which-1));
								checked[which] = true;

								((AlertDialog) dialog).getListView().setItemChecked(which, true);
							}
						} else {
							if(which == 0){
								selected.clear();
								setAllChecked(checked, false, dialog);

							}else {
								// Unchecking one option also unchecks Select all, since the
								// selection is no longer complete.
								selected.remove(options.get(which-1));
								checked[which] = false;
								checked[0] = false;
								((AlertDialog) dialog).getListView().setItemChecked(0, false);
								((AlertDialog) dialog).getListView().setItemChecked(which, false);
							}
						}
	                }
	            });

	        dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
                        // Lower levels depend on higher ones. Confirming zones clears regions and
                        // territories, and confirming regions clears territories. The cleared
                        // levels' summaries are rebuilt so the callback sees them empty.
                        dialog.dismiss();
                        if(title.equals(activity.getString(R.string.title_select_zone))) {
							selectedRegions.clear();
                            selectedTerritories.clear();
							updateSummary(activity.getString(R.string.title_select_region));
							updateSummary(activity.getString(R.string.title_select_territory));
                        }else if(title.equals(activity.getString(R.string.title_select_region))){
							selectedTerritories.clear();
							updateSummary(activity.getString(R.string.title_select_territory));
						}
						// Runs after the clears, so confirming zones reports regions first, then
						// territories, then zones.
						updateSummary(title);
						callback.onFinish();
					}
	            });

	        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
                        // Restores the snapshot into the same list object, undoing every toggle
                        // made while the dialog was open.
                        selected.clear();
                        selected.addAll(original);
						callback.onFinish();
	                }
	            });

	        dialogBuilder.show();
	    }
	    
	    /**
	     * Zones have no parent level, so this method offers every zone the DAO returns for the
	     * type.
	     */
	    public void loadZones() {
	   		zoneOptions.clear();
	   		try {
	   			// The DAO result replaces the list. On SQLException no dialog is shown.
	   			zoneOptions = geoDao.findByTypeName("Zone");
	   		} catch (SQLException e) {
	   			Toast.makeText(activity, "Could not load zones.", Toast.LENGTH_LONG).show();
	   			callback.onFinish();
	   			return;
	   		}
	   		showMultiSelect(selectedZones, zoneOptions, this.activity.getString(R.string.title_select_zone));
        }

	   /**
	    * With no zone selected, all regions are offered; otherwise the children of each selected
	    * zone are gathered, so two zones with 3 and 2 regions give 5 options.
	    */
	   public void loadRegions() {
	   		regionOptions.clear();
	   		if (selectedZones.isEmpty()) {
	   			try {
	   				regionOptions = geoDao.findByTypeName("Region");
	   			} catch (SQLException e) {
	   				Toast.makeText(activity, "Could not load regions.", Toast.LENGTH_LONG).show();
	   				callback.onFinish();
	   				return;
	   			}
	   		} else {
	   			// A failure on any zone stops the load with a toast and no dialog, even after
	   			// earlier zones loaded.
	   			for (int i = 0; i < selectedZones.size(); i++) {
	   				try {
	   					regionOptions.addAll(geoDao.findByParent(selectedZones.get(i).getId()));
	   				} catch (SQLException e) {
	   					Toast.makeText(activity, "Could not load regions.", Toast.LENGTH_LONG).show();
	   					callback.onFinish();
	   					return;
	   				}
	   			}
	   		}

	   		showMultiSelect(selectedRegions, regionOptions, activity.getString(R.string.title_select_region));
	   }
	   /**
	    * Applies the same rule one level down: all territories when no region is selected,
	    * otherwise the children of each selected region.
	    */
	   public void loadTerritories() {
            territoryOptions.clear();
	   		if (selectedRegions.isEmpty()) {
	   			try {
                    territoryOptions = geoDao.findByTypeName("Territory");
	   			} catch (SQLException e) {
	   				Toast.makeText(activity, "Could not load territories.", Toast.LENGTH_LONG).show();
	   				callback.onFinish();
	   				return;
	   			}
	   		} else {
	   			// As with regions, one failed parent lookup ends the load without opening the
	   			// dialog.
	   			for (int i = 0; i < selectedRegions.size(); i++) {
	   				try {
                        territoryOptions.addAll(geoDao.findByParent(selectedRegions.get(i).getId()));
	   				} catch (SQLException e) {
	   					Toast.makeText(activity, "Could not load territories.", Toast.LENGTH_LONG).show();
	   					callback.onFinish();
	   					return;
	   				}
	   			}
	   		}
	   		showMultiSelect(selectedTerritories, territoryOptions, activity.getString(R.string.title_select_territory));
	   }
}
