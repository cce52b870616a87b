/*
 * Shows liquidation rows in a RecyclerView, each with opening and distributor inventory, trade or
 * saib, total placement and a percentage. The two inventories become editable when edit mode and
 * the matching editable flag are on. The full list lives in liquidations, and LiquidationFilter
 * builds filteredLiquidations from it by material description; every bind, id and edit reads the
 * filtered list. Edits go into the Temp fields through text watchers and are copied into the
 * stored values only by getChangedLiquidations.
 */
package app.geo.report;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.webentitites.WeLiquidation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DistributorReportAdapter extends RecyclerView.Adapter<DistributorReportAdapter.LiquidationViewHolder> implements Filterable {

    public static final String TAG = DistributorReportAdapter.class.getSimpleName();
    /**
     * Unfiltered rows, refilled in place by updateLiquidations; the filter reads from it.
     */
    public List<WeLiquidation> liquidations;
    /**
     * The rows actually displayed; each publishResults replaces it with a new list, so references
     * held elsewhere go stale after filtering.
     */
    public List<WeLiquidation> filteredLiquidations;
    public LiquidationFilter filter;
    /**
     * Together with editMode, decides whether distributor inventory shows an EditText.
     */
    public boolean distributorEditable;
    public boolean openingEditable;

    public boolean editMode = false;
    public boolean showMaterialGroup;
    /**
     * Last published constraint, reapplied by updateLiquidations so new data keeps the current
     * search.
     */
    public CharSequence filterText;
    public NumberFormat numberFormat;
    public LayoutInflater inflater;
    /**
     * True while onBindViewHolder writes views, so the holder's text watchers skip the setText
     * calls made during binding.
     */
    private boolean binding;

    public DistributorReportAdapter(Context context, boolean showMaterialGroup) {
        this.showMaterialGroup = showMaterialGroup;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new DecimalFormat("#.##");
        this.liquidations = new ArrayList<>();
        // Stable ids come from getItemId, where rows with a null id all report 0.
        setHasStableIds(true);
        this.filteredLiquidations = new ArrayList<>();
        this.filter = new LiquidationFilter();
        // Prints at most two decimals with no trailing zeros: 12.50 becomes 12.5, 3.456 becomes
        // 3.46 and 1234.5 stays 1234.5.
        numberFormat = new DecimalFormat("##.##");
    }

    @Override
    public int getItemCount() {
        return filteredLiquidations != null ? filteredLiquidations.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return filteredLiquidations.get(position).getId() == null ? 0 : filteredLiquidations.get(position).getId();
    }

    @Override
    public void onBindViewHolder(LiquidationViewHolder holder, int position) {

            binding = true;
            WeLiquidation liquidation = filteredLiquidations.get(position);
            if (liquidation != null) {
                // Opening inventory is editable only when openingEditable and editMode are both on
                // and the row was not created by the employee. For example, editMode and
                // openingEditable on but isCreatedByEmployee true gives the read-only text.
                if (!openingEditable || !editMode || liquidation.isCreatedByEmployee()) {
                    holder.openingInventoryText.setVisibility(View.VISIBLE);
                    holder.openingInventoryEdit.setVisibility(View.GONE);
                } else {
                    holder.openingInventoryText.setVisibility(View.GONE);
                    holder.openingInventoryEdit.setVisibility(View.VISIBLE);
                }
                // Distributor inventory ignores who created the row and needs only
                // distributorEditable and editMode.
                if (!distributorEditable || !editMode) {
                    holder.distributorInventoryText.setVisibility(View.VISIBLE);
                    holder.distributorInventoryEdit.setVisibility(View.GONE);
                } else {
                    holder.distributorInventoryText.setVisibility(View.GONE);
                    holder.distributorInventoryEdit.setVisibility(View.VISIBLE);
                }

                // The label is the material description when showMaterialGroup is set, else the
                // distributor name; null becomes empty text.
                if (showMaterialGroup) {
                    if (liquidation.getMaterialGrp().getMaterialDescription() != null) {
                        holder.productName.setText(liquidation.getMaterialGrp().getMaterialDescription());
                    } else {
                        holder.productName.setText("");
                    }
                } else {
                    if (liquidation.getDistributorName() != null) {
                        holder.productName.setText(liquidation.getDistributorName());
                    } else {
                        holder.productName.setText("");
                    }
                }

                /**
                 *  The *Temp values hold the edited copy of each inventory.
                 *  getChangedLiquidations() compares them with the stored values and returns only the changed items.
                 */
                if (liquidation.getOpeningInventory() != null) {
                    holder.openingInventoryText.setText(numberFormat.format(liquidation.getOpeningInventory()));
                    // Temp is seeded from the stored value only while it is null, so an edit held
                    // in Temp survives rebinding after scrolling.
                    if (liquidation.getOpeningInventoryTemp() == null) {
                        liquidation.setOpeningInventoryTemp(liquidation.getOpeningInventory());
                    }
                } else {
                    holder.openingInventoryText.setText("");
                }

                // The EditText shows Temp rather than the stored value, so it reflects the pending
                // edit.
                if (liquidation.getOpeningInventoryTemp() != null) {
                    holder.openingInventoryEdit.setText(numberFormat.format(liquidation.getOpeningInventoryTemp()));
                } else {
                    holder.openingInventoryEdit.setText("");
                }

                if (liquidation.getDistributorInventory() != null) {
                    holder.distributorInventoryText.setText(numberFormat.format(liquidation.getDistributorInventory()));
                    if (liquidation.getDistributorInventoryTemp() == null) {
                        liquidation.setDistributorInventoryTemp(liquidation.getDistributorInventory());
                    }
                } else {
                    holder.distributorInventoryText.setText("");
                }
                if (liquidation.getDistributorInventoryTemp() != null) {
                    holder.distributorInventoryEdit.setText(numberFormat.format(liquidation.getDistributorInventoryTemp()));
                } else {
                    holder.distributorInventoryEdit.setText("");
                }
                if (liquidation.getTrade() != null) {
                    holder.tradeText.setText(numberFormat.format(liquidation.getTrade()));
                } else {
                    holder.tradeText.setText("");
                }
                if (liquidation.getSaib() != null) {
                    holder.saibText.setText(numberFormat.format(liquidation.getSaib()));
                } else {
                    holder.saibText.setText("");
                }
                // A non-null, non-zero saib shows the saib block and hides trade; null or 0 shows
                // trade instead, so a saib of 0.0 shows trade.
                if (liquidation.getSaib() != null && liquidation.getSaib() != 0) {
                    holder.saibContainer.setVisibility(View.VISIBLE);
                    holder.tradeContainer.setVisibility(View.GONE);
                } else {
                    holder.saibContainer.setVisibility(View.GONE);
                    holder.tradeContainer.setVisibility(View.VISIBLE);
                }
                if (liquidation.getTotalPlacement() != null) {
                    holder.totalPlacementText.setText(numberFormat.format(liquidation.getTotalPlacement()));
                } else {
                    holder.totalPlacementText.setText("");
                }
                if (liquidation.getDistributorInventoryPercent() != null) {
                    String percentage = numberFormat.format(liquidation.getDistributorInventoryPercent());
                    holder.percentageText.setText(percentage);
                } else {
                    holder.percentageText.setText("");
                }
            } else {
                // Handle when no object is found
                holder.productName.setText("");
                // Besides the name, every text is cleared, while the visibility set by the
                // holder's previous bind is left as it was.
                holder.openingInventoryText.setText("");
                holder.distributorInventoryText.setText("");
                holder.tradeText.setText("");
                holder.saibText.setText("");
                holder.totalPlacementText.setText("");
                holder.percentageText.setText("");
            }
            binding = false;
    }
    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public LiquidationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.distributor_report_list_item, parent, false);
        return new LiquidationViewHolder(view);
    }

    /**
     * The method to be called from the outside code, to get the changed placements
     */
    public List<WeLiquidation> getChangedLiquidations() {
        // A row counts as changed only when both Temps are non-null and at least one differs from
        // its stored value by Double.equals. For example, Temps 5.0 and 7.0 against stored 5.0 and
        // 6.0 is returned. Returned rows get their stored values overwritten by the Temps, so a
        // second call skips them. Rows hidden by the filter are never scanned.
        List<WeLiquidation> changedPlacements = new ArrayList<>();
        for (WeLiquidation liquidation : filteredLiquidations) {

            Double updatedOpeningInventory = liquidation.getOpeningInventoryTemp();
            Double actualOpeningInventory = liquidation.getOpeningInventory();
            Double updatedDistributorInventory = liquidation.getDistributorInventoryTemp();
            Double actualdistribitorInventory = liquidation.getDistributorInventory();
            if (updatedDistributorInventory != null && updatedOpeningInventory != null &&
                    (!updatedDistributorInventory.equals(actualdistribitorInventory) ||
                            !updatedOpeningInventory.equals(actualOpeningInventory))) {

                liquidation.setDistributorInventory(liquidation.getDistributorInventoryTemp());
                liquidation.setOpeningInventory(liquidation.getOpeningInventoryTemp());
                changedPlacements.add(liquidation);
            }
        }
        return changedPlacements;
    }

    /**
     * Copies into the existing list instead of keeping the caller's, then reruns the filter with
     * the last constraint. Filter.filter works asynchronously, so filteredLiquidations and the
     * display change only when publishResults runs.
     */
    public void updateLiquidations(List<WeLiquidation> liquidations) {
        this.liquidations.clear();
        this.liquidations.addAll(liquidations);
        filter.filter(filterText);
    }

    public void setDistributorEditable(Boolean distributorEditable) {
        // A null argument leaves the flag unchanged.
        if (distributorEditable != null)
            this.distributorEditable = distributorEditable;
    }

    /**
     * @param editMode The params based on that the view of the layout will be switched
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Each visible row's Temps are reset to the stored values, dropping pending edits, before
        // the full rebind swaps text views and EditTexts. Rows outside the current filter keep
        // their Temps.
        for (WeLiquidation liquidation : filteredLiquidations) {
            liquidation.setDistributorInventoryTemp(liquidation.getDistributorInventory());
            liquidation.setOpeningInventoryTemp(liquidation.getOpeningInventory());
        }
        this.notifyDataSetChanged();
    }

    public void setOpeningEditable(Boolean openningEditable) {
        // A null argument leaves the flag unchanged.
        if (openningEditable != null)
            this.openingEditable = openningEditable;
    }

    /**
     * Watchers are added once per holder here, not in onBindViewHolder, so each EditText carries
     * exactly one. setText during binding also fires them, and they ignore it while binding is set.
     */
    public class LiquidationViewHolder extends RecyclerView.ViewHolder {

        public TextView productName;

        public TextView openingInventoryText;

        public TextView distributorInventoryText;

        public EditText distributorInventoryEdit;

        public EditText openingInventoryEdit;

        public TextView tradeText;

        public TextView saibText;

        public TextView totalPlacementText;

        public TextView percentageText;

        public LinearLayout tradeContainer;

        public LinearLayout saibContainer;

        public LiquidationViewHolder(View itemView) {
            super(itemView);
            tradeContainer = (LinearLayout) itemView.findViewById(R.id.lnr_trade);
            saibContainer = (LinearLayout) itemView.findViewById(R.id.lnr_saib);
            productName = (TextView) itemView.findViewById(R.id.txt_product);
            openingInventoryText = (TextView) itemView.findViewById(R.id.openning_inventory_qty);
            distributorInventoryText = (TextView) itemView.findViewById(R.id.txt_distributor_inventory);
            tradeText = (TextView) itemView.findViewById(R.id.txt_trade);
            saibText = (TextView) itemView.findViewById(R.id.txt_saib);
            totalPlacementText = (TextView) itemView.findViewById(R.id.txt_total_placement);
            percentageText = (TextView) itemView.findViewById(R.id.txt_percentage_inventory);
            distributorInventoryEdit = (EditText) itemView.findViewById(R.id.edt_distributor_inventory);
            openingInventoryEdit = (EditText) itemView.findViewById(R.id.edt_openning_inventory_qty);
            openingInventoryEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The row is looked up by getAdapterPosition at edit time, since the holder is
                    // reused for other rows.
                    if (binding) return;
                    WeLiquidation liquidation;
                    // Blank text or a lone minus sign sets Temp to null, which makes
                    // getChangedLiquidations skip the row.
                    if (s != null && !s.toString().trim().equals("") && !s.toString().trim().equals("-")) {
                        liquidation = filteredLiquidations.get(getAdapterPosition());
                            try {
                                liquidation.setOpeningInventoryTemp(Double.valueOf(s.toString()));
                            } catch (NumberFormatException ex) {
                                // not a number, keep the previous value
                            }
                    } else {
                        liquidation = filteredLiquidations.get(getAdapterPosition());
                        liquidation.setOpeningInventoryTemp(null);
                    }
                }
            });

            distributorInventoryEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rules as the opening watcher, applied to the distributor Temp.
                    if (binding) return;
                    WeLiquidation liquidation;
                    if (s != null && !s.toString().trim().equals("") && !s.toString().trim().equals("-")) {
                        liquidation = filteredLiquidations.get(getAdapterPosition());
                            try {
                                liquidation.setDistributorInventoryTemp(Double.valueOf(s.toString()));
                            } catch (NumberFormatException ex) {
                                // not a number, keep the previous value
                            }
                    } else {
                        liquidation = filteredLiquidations.get(getAdapterPosition());
                        liquidation.setDistributorInventoryTemp(null);
                    }
                }
            });
        }
    }

    /**
     * Keeps rows whose trimmed, lower-cased material description contains the lower-cased
     * constraint, so SEED matches " Seed Pack". A null or empty constraint keeps every row. A null
     * description never matches a non-empty constraint.
     */
    public class LiquidationFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<WeLiquidation> filtered = new ArrayList<>();
            if (constraint != null && !constraint.toString().equals("")) {
                // performFiltering runs on the filter's worker thread and reads liquidations
                // directly.
                for (WeLiquidation liquidation : liquidations
                        ) {
                    String description = liquidation.getMaterialGrp().getMaterialDescription();
                    if (description != null && description.trim().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered.add(liquidation);
                    }
                }
            } else {
                filtered.addAll(liquidations);
            }
            // The results are a new list; publishResults makes it the list the adapter binds from.
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: it swaps in the new list and records the constraint for the
            // next updateLiquidations.
            filteredLiquidations = (List<WeLiquidation>) results.values;
            filterText = constraint;
            notifyDataSetChanged();
        }
    }
}
