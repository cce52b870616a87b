/*
 * Shows rows of liquidation figures in a RecyclerView and lets the user edit and save a row's
 * retailer inventory and saib adjustment. Each row is either collapsed, showing totals, percentage
 * and product name, or expanded to the full breakdown. Rows flow from liquidations through
 * ItemFilter into filteredLiquidations, which every count, id, bind and click handler reads, while
 * expandedPositions picks the layout per position. Typed edits reach each row's temp fields
 * through text watchers. Edit and Cancel reset those temps to the saved values, and Save copies
 * them into the row and then sends it to the server or stores it offline through the host
 * fragment. The two editable flags and multipleTerritories are public fields set by the caller,
 * and they decide whether edit controls appear at all.
 */
package app.geo.report;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.belrara.EditRequestTask;
import app.callback.MarkerCallback;
import app.network.RequestManager;
import app.ui.screens.GeographyWiseReportFragment;
import app.ui.screens.BaseLiquidationActivity;

import app.text.StringUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.webentitites.WeLiquidation;
import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * View types are layout ids, ids are stable, and row state that must survive rebinding (expansion,
 * edit mode, pending edits) lives in expandedPositions or on the WeLiquidation objects rather than
 * in the holders.
 */
public class LiquidationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public static final String TAG = LiquidationAdapter.class.getSimpleName();
    /**
     * Must be a GeographyWiseReportFragment, because Save casts it to that class to reach its
     * role, its current wrapper, its loading indicator and its request task.
     */
    public MarkerCallback listener;

    /**
     * Unfiltered source rows, read only by ItemFilter. Rows put here stay off screen until a
     * filter pass copies them into filteredLiquidations.
     */
    public List<WeLiquidation> liquidations;
    /**
     * Rows on screen in display order. Every position given to the adapter or read by a holder's
     * click handler indexes this list, and publishResults replaces it with a new list.
     */
    public List<WeLiquidation> filteredLiquidations;
    /**
     * Holds adapter positions, not row ids, so after a filter pass the same index stays expanded
     * whichever row moves there.
     */
    public List<Integer> expandedPositions;
    public Context context;
    /**
     * Last constraint published by the filter.
     */
    public CharSequence filterText;
    public ItemFilter filter;
    public NumberFormat numberFormat;
    /**
     * With both editable flags false, bound rows hide every edit control. With either flag true,
     * the Edit button shows and only the flagged field gets an edit box.
     */
    public boolean saibAdjustmentEditable;
    public boolean retailerInventoryEditable;
    /**
     * When set, Edit shows a toast and leaves the row out of edit mode.
     */
    public boolean multipleTerritories;
    public LayoutInflater inflater;

    public LiquidationAdapter(Context context, MarkerCallback markerCallback) {
        this.context = context;
        // Stable ids require getItemId to give each row a distinct value, which it takes from
        // WeLiquidation.getId().
        setHasStableIds(true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        liquidations = new ArrayList<WeLiquidation>();
        filteredLiquidations = new ArrayList<>();
        expandedPositions = new ArrayList<>();
        listener = markerCallback;
        filter = new ItemFilter();
        // Allows up to two fraction digits, with no grouping and no forced zeros, so 7.0 shows as
        // "7" and 3.456 as "3.46".
        numberFormat = new DecimalFormat("##.##");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout id returned by getItemViewType, so it is inflated
        // directly.
        View view = inflater.inflate(viewType, parent, false);

        if (viewType != R.layout.geography_wise_report_list_item) {
            return new CollapsedViewHolder(view);
        } else {
            return new ExpandedViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so the list is empty until the filter has published once.
        return this.filteredLiquidations.size();
    }


    @Override
    public long getItemId(int position) {
        return this.filteredLiquidations.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // This is a boxed contains on adapter positions. A listed position gets the full layout,
        // and any other position gets the collapsed one.
        if (expandedPositions.contains(position)) {
            return R.layout.geography_wise_report_list_item;
        } else {
            return R.layout.geography_wise_report_list_item_collapsed;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.geography_wise_report_list_item) {
            ExpandedViewHolder vh = (ExpandedViewHolder) holder;
            WeLiquidation weLiquidation = filteredLiquidations.get(position);
            if (weLiquidation != null) {
                // getMaterialGrp() is called without a check, so each row is expected to carry a
                // material group. Only its description may be null.
                if (weLiquidation.getMaterialGrp().getMaterialDescription() != null) {
                    vh.productName.setText(weLiquidation.getMaterialGrp().getMaterialDescription());
                } else {
                    vh.productName.setText("");
                }
                if (weLiquidation.getLiquidation() != null) {
                    vh.totalTradeLiquidation.setText(numberFormat.format(weLiquidation.getLiquidation()));
                } else {
                    vh.totalTradeLiquidation.setText("");
                }
                if (weLiquidation.getTotalTradeInventory() != null) {
                    vh.totalTradeInventory.setText(numberFormat.format(weLiquidation.getTotalTradeInventory()));
                } else {
                    vh.totalTradeInventory.setText("");
                }
                if (weLiquidation.getTotalPlacement() != null) {
                    vh.totalPlacement.setText(numberFormat.format(weLiquidation.getTotalPlacement()));
                } else {
                    vh.totalPlacement.setText("");
                }
                if (weLiquidation.getOpeningInventory() != null) {
                    vh.openingInventory.setText(numberFormat.format(weLiquidation.getOpeningInventory()));
                } else {
                    vh.openingInventory.setText("");
                }
                if (weLiquidation.getTrade() != null) {
                    vh.tradeQuantity.setText(numberFormat.format(weLiquidation.getTrade()));
                } else {
                    vh.tradeQuantity.setText("");
                }
                if (weLiquidation.getSaib() != null) {
                    vh.saibValue.setText(numberFormat.format(weLiquidation.getSaib()));
                } else {
                    vh.saibValue.setText("");
                }

                // A non-null, non-zero saib shows the saib block and hides the trade block, while
                // a null or zero saib shows trade instead. The Double is unboxed for the
                // comparison with 0.
                if (weLiquidation.getSaib() != null && weLiquidation.getSaib() != (0)) {
                    vh.saibGeoLayout.setVisibility(View.VISIBLE);
                    vh.tradeGeoLayout.setVisibility(View.GONE);
                } else {
                    vh.saibGeoLayout.setVisibility(View.GONE);
                    vh.tradeGeoLayout.setVisibility(View.VISIBLE);
                }
                // The temp holds what the edit box shows. It is seeded from the saved adjustment
                // only while it is still null, so a pending edit survives rebinding, for example
                // after scrolling away and back.
                if (weLiquidation.getSaibAdjustment() != null) {
                    vh.saibAdjustmentValue.setText(numberFormat.format(weLiquidation.getSaibAdjustment()));
                    if(weLiquidation.getSaibAdjustmentTemp()==null)
                    {
                        weLiquidation.setSaibAdjustmentTemp(weLiquidation.getSaibAdjustment());
                    }
                } else {
                    vh.saibAdjustmentValue.setText("");
                }
                if(weLiquidation.getSaibAdjustmentTemp()!=null) {
                    // Setting this text fires the box's watcher, which parses it back into the
                    // temp. The temp therefore ends up holding the two-decimal formatted value.
                    vh.saibAdjustmentEdit.setText(numberFormat.format(weLiquidation.getSaibAdjustmentTemp()));
                }
                else
                {
                    vh.saibAdjustmentEdit.setText("");
                }
                if (weLiquidation.getDistributorInventory() != null) {
                    vh.distributorInventory.setText(numberFormat.format(weLiquidation.getDistributorInventory()));
                } else {
                    vh.distributorInventory.setText("");
                }
                if (weLiquidation.getRetailerInventory() != null) {
                    vh.retailerInventory.setText(numberFormat.format(weLiquidation.getRetailerInventory()));
                    // Same seeding rule as the saib adjustment: the saved value fills the temp
                    // only while the temp is null.
                    if(weLiquidation.getRetailerInventoryTemp()==null)
                    {
                        weLiquidation.setRetailerInventoryTemp(weLiquidation.getRetailerInventory());
                    }
                } else {
                    vh.retailerInventory.setText("");
                }
                if(weLiquidation.getRetailerInventoryTemp()!=null) {
                    vh.retailerInventoryEdit.setText(numberFormat.format(weLiquidation.getRetailerInventoryTemp()));
                }
                else
                {
                    vh.retailerInventoryEdit.setText("");
                }
                if (weLiquidation.getLiquidationPercent() != null) {
                    // The percent sign is appended after formatting, so 45.678 shows as "45.68%".
                    vh.liquidationPercentage.setText(numberFormat.format(weLiquidation.getLiquidationPercent()) + "%");
                } else {
                    vh.liquidationPercentage.setText("");
                }


            } else {
                // A null row only clears the labels. Edit boxes and control visibility are left to
                // the block below.
                vh.totalTradeLiquidation.setText("");
                vh.totalTradeInventory.setText("");
                vh.productName.setText("");
                vh.liquidationPercentage.setText("");
                vh.retailerInventory.setText("");
                vh.distributorInventory.setText("");
                vh.saibAdjustmentValue.setText("");
                vh.saibValue.setText("");
                vh.tradeQuantity.setText("");
                vh.openingInventory.setText("");
                vh.totalPlacement.setText("");
            }
            // In read-only mode all edit controls are hidden and the saved-value labels are shown.
            if (!saibAdjustmentEditable && !retailerInventoryEditable) {
                vh.editButton.setVisibility(View.GONE);
                vh.saveButton.setVisibility(View.GONE);
                vh.cancelButton.setVisibility(View.GONE);
                vh.saibAdjustmentEdit.setVisibility(View.GONE);
                vh.retailerInventoryEdit.setVisibility(View.GONE);
                vh.retailerInventory.setVisibility(View.VISIBLE);
                vh.saibAdjustmentValue.setVisibility(View.VISIBLE);
            } else {
                // Edit mode is stored on the row, so a recycled holder redraws Save, Cancel and
                // the flagged edit boxes for whichever row is being edited.
                if (weLiquidation.getEditModeOn() != null && weLiquidation.getEditModeOn()) {
                    vh.editButton.setVisibility(View.GONE);
                    vh.saveButton.setVisibility(View.VISIBLE);
                    vh.cancelButton.setVisibility(View.VISIBLE);
                    // Each editable flag independently swaps its label for its edit box.
                    if (saibAdjustmentEditable) {
                        vh.saibAdjustmentEdit.setVisibility(View.VISIBLE);
                        vh.saibAdjustmentValue.setVisibility(View.GONE);
                    } if (retailerInventoryEditable) {
                        vh.retailerInventoryEdit.setVisibility(View.VISIBLE);
                        vh.retailerInventory.setVisibility(View.GONE);
                    }

                } else {
                    vh.editButton.setVisibility(View.VISIBLE);
                    vh.saveButton.setVisibility(View.GONE);
                    vh.cancelButton.setVisibility(View.GONE);
                    vh.saibAdjustmentEdit.setVisibility(View.GONE);
                    vh.retailerInventoryEdit.setVisibility(View.GONE);
                    vh.retailerInventory.setVisibility(View.VISIBLE);
                    vh.saibAdjustmentValue.setVisibility(View.VISIBLE);
                }

            }


        } else {
            // The collapsed layout shows only the totals, the percentage and the product name.
            CollapsedViewHolder viewHolder = (CollapsedViewHolder) holder;
            WeLiquidation weLiquidation = filteredLiquidations.get(position);
            if (weLiquidation != null) {
                if (weLiquidation.getLiquidation() != null) {
                    viewHolder.totalTradeLiquidation.setText(numberFormat.format(weLiquidation.getLiquidation()));
                } else {
                    viewHolder.totalTradeLiquidation.setText("");
                }
                if (weLiquidation.getTotalTradeInventory() != null) {
                    viewHolder.totalTradeInventory.setText(numberFormat.format(weLiquidation.getTotalTradeInventory()));
                } else {
                    viewHolder.totalTradeInventory.setText("");
                }
                if (weLiquidation.getTotalPlacement() != null) {
                    viewHolder.totalPlacement.setText(numberFormat.format(weLiquidation.getTotalPlacement()));
                } else {
                    viewHolder.totalPlacement.setText("");
                }
                if (weLiquidation.getLiquidationPercent() != null) {
                    viewHolder.liquidationPercentage.setText(numberFormat.format(weLiquidation.getLiquidationPercent()) + "%");
                } else {
                    viewHolder.liquidationPercentage.setText("");
                }
                if (weLiquidation.getMaterialGrp().getMaterialDescription() != null) {
                    viewHolder.productName.setText(weLiquidation.getMaterialGrp().getMaterialDescription());
                } else {
                    viewHolder.productName.setText("");
                }
            } else {
                viewHolder.totalTradeLiquidation.setText("");
                viewHolder.totalTradeInventory.setText("");
                viewHolder.totalPlacement.setText("");
                viewHolder.productName.setText("");
            }


        }

    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }


    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so the adapter's visible list is only swapped in publishResults.
     */
    public class ItemFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Results go into a new list; publishResults makes it filteredLiquidations.
            List<WeLiquidation> filtered = new ArrayList<>();
            String itemText;
            // A null or empty constraint copies every row. The constraint is lowercased but not
            // trimmed, so "ab " does not match a description that trims to "abc".
            if (constraint != null && !(constraint.toString().equals(""))) {
                for (WeLiquidation item : liquidations) {
                    // This is a case-insensitive substring match on the trimmed description, so
                    // "ab" matches " Abc ". A row without a description matches no text.
                    itemText = item.getMaterialGrp().getMaterialDescription();
                    if (itemText != null && itemText.trim().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.add(item);
                    }
                }
            } else {
                filtered.addAll(liquidations);
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;

        }

        @Override
        @SuppressWarnings("unchecked")
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The list is replaced, not refilled, and every row is rebound. expandedPositions is
            // left as it is.
            filteredLiquidations = (List<WeLiquidation>) results.values;
            filterText = constraint;
            LiquidationAdapter.this.notifyDataSetChanged();
        }

    }


    /**
     * Holder for the collapsed layout. Its expand button records the position and rebinds it,
     * which makes getItemViewType choose the full layout and a holder of the expanded type.
     */
    public class CollapsedViewHolder extends RecyclerView.ViewHolder {
        public TextView totalTradeLiquidation, totalTradeInventory, liquidationPercentage, productName, totalPlacement;
        public LinearLayout expandButton;

        public CollapsedViewHolder(View v) {
            super(v);
            productName = v.findViewById(R.id.txt_product_name);
            totalPlacement = v.findViewById(R.id.txt_total_placement_val);
            totalTradeInventory = v.findViewById(R.id.txt_total_trade_inventory_val);
            totalTradeLiquidation = v.findViewById(R.id.txt_total_trade_liquidation_val);
            liquidationPercentage = v.findViewById(R.id.txt_liquidation_percentage_value);
            expandButton = v.findViewById(R.id.img_expand);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because holders are reused for other
                    // positions.
                    expandedPositions.add(getAdapterPosition());
                    LiquidationAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });

        }
    }

    /**
     * The adapter's context must be an Activity because of the cast below. When no view has focus
     * there is no window token, and nothing is hidden.
     */
    public static void hideKeyboard(LiquidationAdapter adapter) {
        InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) adapter.context).getCurrentFocus();
        if (view == null) {
            return;
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Holder for the full layout. It wires the collapse, Edit, Cancel and Save buttons and the two
     * edit-box watchers once, and each handler looks up its row in filteredLiquidations by the
     * holder's current adapter position.
     */
    public class ExpandedViewHolder extends RecyclerView.ViewHolder {
        public TextView totalTradeLiquidation, totalTradeInventory, openingInventory, liquidationPercentage, productName,
                tradeQuantity, saibValue, saibAdjustmentValue, totalPlacement, distributorInventory, retailerInventory;
        public LinearLayout collapseButton, saibGeoLayout, tradeGeoLayout;
        public ImageButton editButton;
        public ImageButton saveButton,cancelButton;
        public EditText retailerInventoryEdit,saibAdjustmentEdit;


        public ExpandedViewHolder(View v) {
            super(v);
            productName = v.findViewById(R.id.txt_product_name);
            openingInventory = v.findViewById(R.id.txt_opening_inventory_val);
            tradeQuantity = v.findViewById(R.id.txt_trade_val);
            saibValue = v.findViewById(R.id.txt_saib_val);
            saibAdjustmentValue = v.findViewById(R.id.txt_saib_adjustment_val);
            totalPlacement = v.findViewById(R.id.txt_total_placement_val);
            totalTradeInventory = v.findViewById(R.id.txt_total_trade_inventory_val);
            totalTradeLiquidation = v.findViewById(R.id.txt_total_trade_liquidation_val);
            distributorInventory = v.findViewById(R.id.txt_distributor_inventory_value);
            retailerInventory = v.findViewById(R.id.txt_retailer_inventory_value);
            liquidationPercentage = v.findViewById(R.id.txt_liquidation_percentage_value);
            saibAdjustmentEdit=v.findViewById(R.id.edt_saib_adjustment_val);
            // Only the saib adjustment box gets DecimalInputFilter. The retailer inventory box
            // relies on its watcher ignoring text that does not parse.
            DecimalInputFilter decimalInputFilter=new DecimalInputFilter();
            InputFilter[] filters = new InputFilter[1];
            filters[0] = decimalInputFilter;
            saibAdjustmentEdit.setFilters(filters);

            retailerInventoryEdit =v.findViewById(R.id.edt_retailer_inventory_value);
            cancelButton=v.findViewById(R.id.img_cancel);
            editButton = v.findViewById(R.id.img_edit);
            saveButton = v.findViewById(R.id.img_save);
            saibGeoLayout = v.findViewById(R.id.lnr_saib_geo);
            tradeGeoLayout = v.findViewById(R.id.lnr_trade_geo);

            collapseButton = v.findViewById(R.id.img_collapse);
            collapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is boxed so List.remove drops the value rather than the element
                    // at that index. For example, with positions [5, 2], collapsing row 2 removes
                    // the 2 instead of failing on index 2.
                    expandedPositions.remove(Integer.valueOf(getAdapterPosition()));
                    LiquidationAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });


            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeLiquidation weLiquidation = filteredLiquidations.get(getAdapterPosition());
                    Boolean isEditOn = weLiquidation.getEditModeOn();
                    // Runs only when some field is editable and the row is not yet in edit mode,
                    // so repeated taps do nothing.
                    if ((retailerInventoryEditable || saibAdjustmentEditable) && (isEditOn == null || !isEditOn)) {
                        // With multipleTerritories set, editing is refused with a toast and nothing
                        // else changes.
                        if(multipleTerritories)
                        {
                            Toast.makeText(context, "Select any one territory to edit", Toast.LENGTH_LONG).show();
                            return;
                        }
                        editButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        weLiquidation.setEditModeOn(true);
                        if (retailerInventoryEditable) {
                            // The box is seeded from the formatted label text. Its text watcher
                            // turns that text into the temp value, so the temps are set back to
                            // the saved values below.
                            retailerInventoryEdit.setText(retailerInventory.getText().toString());
                            retailerInventory.setVisibility(View.GONE);
                            retailerInventoryEdit.setVisibility(View.VISIBLE);
                        } else {
                            retailerInventoryEdit.setVisibility(View.GONE);
                            retailerInventory.setVisibility(View.VISIBLE);
                        }
                        if (saibAdjustmentEditable) {
                            saibAdjustmentEdit.setText(saibAdjustmentValue.getText().toString());
                            saibAdjustmentValue.setVisibility(View.GONE);
                            saibAdjustmentEdit.setVisibility(View.VISIBLE);
                        } else {
                            saibAdjustmentEdit.setVisibility(View.GONE);
                            saibAdjustmentValue.setVisibility(View.VISIBLE);
                        }
                        // Seeding the boxes above fired their watchers with formatted text. These
                        // two lines put the temps back to the unrounded saved values.
                        weLiquidation.setSaibAdjustmentTemp(weLiquidation.getSaibAdjustment());
                        weLiquidation.setRetailerInventoryTemp(weLiquidation.getRetailerInventory());
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeLiquidation weLiquidation = filteredLiquidations.get(getAdapterPosition());
                    Boolean isEditOn = weLiquidation.getEditModeOn();
                    if ((retailerInventoryEditable || saibAdjustmentEditable) && (isEditOn != null && isEditOn)) {
                        weLiquidation.setEditModeOn(false);
                        // Leaving edit mode shows both labels again, whichever fields were
                        // editable.
                        cancelButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        editButton.setVisibility(View.VISIBLE);
                       retailerInventoryEdit.setVisibility(View.GONE);
                        saibAdjustmentEdit.setVisibility(View.GONE);
                        saibAdjustmentValue.setVisibility(View.VISIBLE);
                        retailerInventory.setVisibility(View.VISIBLE);
                        // Pending edits are discarded by resetting the temps to the saved values.
                        // The box text is refreshed on the next bind or the next Edit.
                        weLiquidation.setSaibAdjustmentTemp(weLiquidation.getSaibAdjustment());
                        weLiquidation.setRetailerInventoryTemp(weLiquidation.getRetailerInventory());
                        hideKeyboard(LiquidationAdapter.this);
                    }
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeLiquidation weLiquidationNew = filteredLiquidations.get(getAdapterPosition());
                    Boolean isEditOn = weLiquidationNew.getEditModeOn();
                    if ((retailerInventoryEditable || saibAdjustmentEditable) && (isEditOn != null && isEditOn)) {
                        Double retailerInventoryTemp = weLiquidationNew.getRetailerInventoryTemp();
                        Double savedRetailerInventory=weLiquidationNew.getRetailerInventory();
                        Double saibAdjustmentTemp = weLiquidationNew.getSaibAdjustmentTemp();
                        Double saibAdjustment=weLiquidationNew.getSaibAdjustment();
                        // Saves only when both temps are set and at least one differs from its
                        // saved value, for example saved inventory 10 with temp 12. Double.equals
                        // compares values, and a null saved value always counts as changed. If the
                        // check fails, two non-empty boxes mean nothing changed, while an empty
                        // box asks the user for values.
                        if (retailerInventoryTemp!=null && saibAdjustmentTemp!=null && ((!retailerInventoryTemp.equals(savedRetailerInventory)) ||(!saibAdjustmentTemp.equals(saibAdjustment)))) {
                            weLiquidationNew.setEditModeOn(false);
                            cancelButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.GONE);
                            editButton.setVisibility(View.VISIBLE);
                            retailerInventoryEdit.setVisibility(View.GONE);
                            saibAdjustmentEdit.setVisibility(View.GONE);
                            // The row takes the temps as its new saved values and the labels show
                            // them formatted, before the request is built.
                            saibAdjustmentValue.setText(numberFormat.format(saibAdjustmentTemp));
                            weLiquidationNew.setSaibAdjustment(saibAdjustmentTemp);
                            retailerInventory.setText(numberFormat.format(retailerInventoryTemp));
                            weLiquidationNew.setRetailerInventory(retailerInventoryTemp);
                            saibAdjustmentValue.setVisibility(View.VISIBLE);
                            retailerInventory.setVisibility(View.VISIBLE);

                            // Send the edited row to the server, or keep it locally when offline.
                            GeographyWiseReportFragment fragment = (GeographyWiseReportFragment) listener;
                            // Records on the fragment which row was saved before the request
                            // starts.
                            fragment.selectedPosition = getAdapterPosition();
                            ArrayList<WeLiquidation> list = new ArrayList<>();
                            list.add(weLiquidationNew);
                            // The request wraps just this one row, together with the flags and
                            // totals copied from the fragment's current wrapper and the logged-in
                            // employee id.
                            WeLiquidationWrapper wrapper = new WeLiquidationWrapper();
                            wrapper.setLoggedInEmployeeId(UpCoreSystem.getEmployee().getResourceId());
                            wrapper.setLiquidation(list);
                            wrapper.setLiquidationInventoryEditable(fragment.liquidationWrapper.getLiquidationInventoryEditable());
                            wrapper.setLiquidationTotalQty(fragment.liquidationWrapper.getLiquidationTotalQty());
                            wrapper.setOpeningInventoryEditable(fragment.liquidationWrapper.getOpeningInventoryEditable());
                            wrapper.setTotalInventoryBillingValue(fragment.liquidationWrapper.getTotalInventoryBillingValue());
                            wrapper.setTotalSaibAdjustment(fragment.liquidationWrapper.getTotalSaibAdjustment());
                            wrapper.setType(fragment.liquidationWrapper.getType());
                            StringBuilder builder = new StringBuilder();
                            builder.append("https://service.example/AppServWeb/api/AppWebService");
                            // The endpoint is the base address followed by the path segments "v2/"
                            // and "liquidation", and then the fragment's role.
                            StringUtils.appendAll(builder, File.separator, "v2/", "liquidation");
                            String url = builder.append(File.separator).append(fragment.role).toString();
                            wrapper.setLoggedInEmployeeId(UpCoreSystem.getEmployee().getResourceId());
                            fragment.showLoading();
                            // When offline, the wrapper is stored locally and its own JSON is
                            // passed to onInfo in place of a server reply.
                            if (RequestManager.getInstance().isNetworkAvailable()) {
                                // The task is kept on the fragment and run with no arguments. The
                                // url and wrapper reach it through its constructor.
                                fragment.liquidationTask = new EditRequestTask(fragment, url, wrapper);
                                fragment.liquidationTask.execute(new Void[0]);
                            } else {
                                BaseLiquidationActivity.saveOffline(fragment.role, wrapper);
                                fragment.onInfo(fragment.gson.toJson(wrapper, WeLiquidationWrapper.class));
                            }
                            // Runs in both branches once the request has been started or the
                            // wrapper stored.
                            hideKeyboard(LiquidationAdapter.this);
                        } else if (!retailerInventoryEdit.getText().toString().isEmpty() && !saibAdjustmentEdit.getText().toString().isEmpty())
                            Toast.makeText(context, "Change data to save it", Toast.LENGTH_LONG).show();
                        else {
                            Toast.makeText(context, "Please enter values to save the details", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            saibAdjustmentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text or a lone "-" sets the temp to null, which Save treats as a
                    // missing value. Text that still fails to parse, such as "." or "-.", keeps
                    // the last value.
                    if (editable != null && !editable.toString().trim().equals("") && !editable.toString().trim().equals("-")) {
                        WeLiquidation weLiquidationNew = filteredLiquidations.get(getAdapterPosition());
                        try {
                            Double value = Double.valueOf(editable.toString());
                            weLiquidationNew.setSaibAdjustmentTemp(value);
                        } catch (NumberFormatException e) {
                            // not a number yet; keep the previous value
                        }

                    } else {
                        WeLiquidation weLiquidationNew = filteredLiquidations.get(getAdapterPosition());
                        weLiquidationNew.setSaibAdjustmentTemp(null);
                    }
                }
            });

            retailerInventoryEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Unlike the saib box, a lone "-" here is not nulled. It fails to parse, and
                    // the previous temp is kept.
                    if (editable != null && !editable.toString().trim().equals("")) {
                        WeLiquidation weLiquidationNew = filteredLiquidations.get(getAdapterPosition());
                        try {
                            weLiquidationNew.setRetailerInventoryTemp(Double.parseDouble(editable.toString()));
                        } catch (NumberFormatException e) {
                            // not a number yet; keep the previous value
                        }

                    } else {
                        WeLiquidation weLiquidationNew = filteredLiquidations.get(getAdapterPosition());
                        // An empty box nulls the temp, so Save then asks for values instead of
                        // saving.
                        weLiquidationNew.setRetailerInventoryTemp(null);
                    }
                }
            });
        }
    }



    /**
     * Accepts a typed character only if the resulting text is an optional minus, up to 12 digits,
     * and an optional dot followed by 1 to 7 digits. For example, typing 5 after "12.3" gives
     * "12.35", which passes.
     */
    public class DecimalInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // input longer than one character passes unchecked
            if (source.toString().length() > 1) {
                // This includes text set in code, such as the formatted label text copied in by
                // Edit.
                return source;
            }

            // check if the first character is "-"
            if ((source.equals("-")) && (dstart == 0)){
                return source;
            }

           // The candidate puts source at dstart but keeps dest from dstart on. For a deletion,
           // where source is empty, it equals the old text, and since the returned replacement is
           // empty either way, deletions always go through.
           String sourcesString = dest.toString().substring(0, dstart) + source + dest.toString().substring(dstart);

            boolean isDot = source.equals(".");
            // containsPoint is true when dest has no dot yet, so a first dot is always accepted.
            // For example, "12" followed by "." gives "12.", which the pattern alone would refuse.
            boolean containsPoint = !dest.toString().contains(".");

            if (isDot && containsPoint) {
                return source;
            }

            // This check refuses a 13th integer digit, an 8th fraction digit (such as a digit
            // after "1.1234567"), and a minus anywhere but the start.
            if(sourcesString.matches("^-?[0-9]{0,12}(?:\\.[0-9]{1,7})?$")) {
                return source;
            }

            // Returning an empty replacement drops the typed character.
            return "";
        }

    }
}
