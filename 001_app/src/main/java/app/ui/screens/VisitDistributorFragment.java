/*
 * Shows one distributor's visit screen: outstanding amounts grouped by age slab and converted to
 * lakhs, a product table with budget, sales and inventory figures plus a computed Total row, and a
 * collection plan field. showDistributor must run first, because it sets distributor, productRows
 * and productAdapter, which the adapter, saveCollectionPlan and applyGeoTag all use. Row edits are
 * written straight into the shared UpDistributorProductData objects, and saveCollectionPlan
 * persists them. Messenger callbacks start SendDistributorCallTask on a low-priority thread.
 * Location fixes fill currentAddress, then applyGeoTag may set the distributor's address, queue
 * the distributor and upload it.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.util.AppUtils;
import app.crash.Logger2;
import app.messaging.MessageListener;
import app.messaging.ReliableMessenger;
import app.message.model.OutMessage;
import app.model.ModelList;
import app.common.ToastHelper;
import app.persist.QueueRegistry;
import app.report2.ViewUtils;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorCall;
import com.torrarex.swal.tm.core.UpDistributorProductData;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.ui.custom.NumberEditText;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

@EFragment
public class VisitDistributorFragment extends Fragment implements MessageListener
{
	/**
	 * Log tag passed to every Logger2 call in this fragment.
	 */
	public static final String TAG = VisitDistributorFragment.class.getSimpleName();

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		{
			// Records a screen view each time the fragment attaches to an Activity.
			AppUtils.trackScreenView("Visit Distributor","TM");
		}
	}
	
	/**
	 * When the messenger reports ready, only a non-cancelable dialog is shown and the send task
	 * waits for onMessengerStarted, which dismisses the dialog and starts it. Otherwise the task
	 * starts at once.
	 */
	@Override
	public void onAttach(final ReliableMessenger messenger)
    {
        if (messenger.isReady())
        {
        	saveDialog = new ProgressDialog(getActivity());
        	saveDialog.setMessage("Saving.....");
        	saveDialog.setCancelable(false);
        	saveDialog.show();
		} else {
			Thread threadForSync = new Thread(new SendDistributorCallTask(this));
			// Priority 3 is below Thread.NORM_PRIORITY (5), so the send work yields to the UI
			// thread.
			threadForSync.setPriority(3);
			threadForSync.start();
		}
    }
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getActivity().setTitle("Visit Distributor");
	}

	@Override
	public void onMessengerStarted()
	{
		// saveDialog is null if onAttach took the immediate-send branch or never ran.
		if(saveDialog != null && saveDialog.isShowing())
		{
			saveDialog.dismiss();
		}
		
		// A new SendDistributorCallTask thread is started on each call, whichever branch onAttach
		// took.
		Thread threadForSync = new Thread(new SendDistributorCallTask(this));
		threadForSync.setPriority(3);
		threadForSync.start();
	}

	/**
	 * The remaining messenger callbacks have no effect on this screen.
	 */
	@Override
	public void onMessengerStopped()
	{
	}

	@Override
	public void onMessageQueued(final OutMessage message)
	{
	}

	@Override
	public void onMessengerDestroyed()
	{
	}

	@Override
	public void onMessage(final String msg)
	{
	}

	@Override
	public void onMessageProcessed(final OutMessage message)
	{
	}

	@Override
	public void onMessengerResumed()
	{
	}

	@Override
	public void onMessageFinished(final OutMessage message)
	{
	}

	@Override
	public void onMessengerPaused()
	{
	}

	/**
	 * Divides by 100000 and keeps at most three decimals through "#.###". US symbols keep '.' as
	 * the decimal separator, so parseDouble can read the formatted text; a comma locale would make
	 * it throw. Example: 1234567 gives 12.34567, which formats to "12.346" and returns 12.346.
	 */
	public double toLakhs(final double amount)
	{
		final DecimalFormat f = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.parseDouble(f.format(amount / 100000));
	}

	/**
	 * AndroidAnnotations injects these views by matching field names to view ids.
	 */
	@ViewById
	public TextView distributorName, customerCode, netOutstanding, outstandingLess30, outstanding31To60, outstanding61To90, outstandingMore90;
	@ViewById
	public TextView unadjustedReceipt, unadjustedCredits, totalOutstanding, productListHeader;
	@ViewById
	public NumberEditText collectionPlanInput;
	@ViewById
	public ListView productList;
	@ViewById
	public TableRow headerRow, totalsRow, productTable;

	/**
	 * Holds a reference to the model object itself, so edits made in a row change the same data
	 * that saveCollectionPlan later updates.
	 */
	public class ProductRow
	{
		public ProductRow(final UpDistributorProductData productData)
		{
			this.productData = productData;
		}

		public UpDistributorProductData productData;
	}

	/**
	 * ArrayList subclass that carries its own sort order by product name.
	 */
	public class ProductRowList extends ArrayList<ProductRow>
	{
		public static final long serialVersionUID = 4841989361460804188L;

		{
			// The instance initializer builds a case-insensitive name comparator for each new
			// list.
			nameComparator = new Comparator<ProductRow>()
			{
				@Override
				public int compare(final ProductRow user1, final ProductRow user2)
				{
					return user1.productData.getProduct().getName().compareToIgnoreCase(user2.productData.getProduct().getName());
				}
			};
		}

		public Comparator<ProductRow> nameComparator;
	}

	/**
	 * Reads the fragment's productRows field on every call, so when showDistributor replaces that
	 * list the adapter shows the new rows after the next notifyDataSetChanged.
	 */
	public class ProductListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return productRows.isEmpty() ? 0 : productRows.size();
		}

		@Override
		public Object getItem(final int position)
		{
			return productRows.get(position);
		}

		@Override
		public long getItemId(final int position)
		{
			// The row's position doubles as its id, so ids are not stable across a re-sort.
			return position;
		}

		/**
		 * Reuses recycled rows through a RowHolder stored as the view tag, so findViewById runs
		 * only when a row is inflated. Each bind attaches new input listeners that capture this
		 * position's productData. It also recomputes the MTD balance, YTD balance and liquidation
		 * and writes them back into the model.
		 */
		@Override
		public View getView(final int position, View row, final ViewGroup parent)
		{
			final UpDistributorProductData productData = productRows.get(position).productData;
			RowHolder rowHolder;
			if (row == null)
			{
				row = getActivity().getLayoutInflater().inflate(R.layout.e_lst_visit_distributor, null);
				rowHolder = new RowHolder();
				rowHolder.rowRoot = (CardView) row.findViewById(R.id.root);
				rowHolder.productName = (TextView) row.findViewById(R.id.txt_product_name_value);
				rowHolder.budgetQty = (TextView) row.findViewById(R.id.txt_budget_qty_value);
				rowHolder.ytdSalesQty = (TextView) row.findViewById(R.id.txt_ytd_sales_value);
				rowHolder.balanceToGoMtd = (TextView) row.findViewById(R.id.txt_balance_to_go_mtp_value);
				rowHolder.balanceToGoYtd = (TextView) row.findViewById(R.id.txt_balance_to_go_ytd_value);
				rowHolder.liquidationQty = (TextView) row.findViewById(R.id.txt_liquidation_value);
				rowHolder.mtdActual = (TextView) row.findViewById(R.id.txt_mtd_actual_value);
				rowHolder.monthlyBudget = (TextView) row.findViewById(R.id.txt_monthly_budget_value);
				rowHolder.marketInventoryInput = (NumberEditText) row.findViewById(R.id.edt_market_inventory_value);
				rowHolder.entityInventoryInput = (NumberEditText) row.findViewById(R.id.edt_inventory_at_customer_value);
				rowHolder.openInventoryInput = (NumberEditText) row.findViewById(R.id.edt_open_inventory);

				row.setTag(rowHolder);
			}
			else
			{
				rowHolder = (RowHolder) row.getTag();
			}

			// The appended totals row is recognised only by its product name "Total", and its name
			// is drawn in red.
			if (productData.getProduct().getName().equals("Total"))
				rowHolder.productName.setTextColor(Color.RED);
			else
				rowHolder.productName.setTextColor(Color.BLACK);

			// The listeners are anonymous classes, so they need a final copy; rowHolder itself is
			// assigned in two branches.
			final RowHolder rowHolderFinal = rowHolder;

			rowHolderFinal.openInventoryInput.setOnTextChangedListener(new NumberEditText.OnTextChangedListener()
			{
				@Override
				public void onTextChanged()
				{
					final Editable editable = rowHolderFinal.openInventoryInput.getText();
					Logger2.debug(TAG, "data entered" + editable.toString());
					// Empty text stores 0. Unparsable text shows a toast and also stores 0.
					if (editable.toString().equals(""))
						productData.setOpenInventory((float) 0.0);
					else
						try
						{
							final float entityInventory = Float.parseFloat(editable.toString());
							productData.setOpenInventory(entityInventory);
						}
						catch (final NumberFormatException e)
						{
							ToastHelper.getInstance().show("Invalid Input");
							productData.setOpenInventory((float) 0.0);
						}
				}

			});
			rowHolderFinal.entityInventoryInput.setOnTextChangedListener(new NumberEditText.OnTextChangedListener()
			{
				@Override
				public void onTextChanged()
				{
					final Editable editable = rowHolderFinal.entityInventoryInput.getText();
					Logger2.debug(TAG, "data entered" + editable.toString());

					if (editable.toString().equals(""))
					{
						productData.setEntityInventory((float) 0.0);
					}
					else
					{
						try
						{
							final float entityInventory = Float.parseFloat(editable.toString());
							// A value above YTD sales is rejected. The field is reset to the last
							// stored value with the cursor at its end, and the early return skips
							// the liquidation refresh. Example: with YTD 50 and stored 10, typing
							// 60 puts "10" back.
							if (entityInventory > productData.getYtdSalesQty())
							{

								rowHolderFinal.entityInventoryInput.setText(AppUtils.formatFloatCompact(productData.getEntityInventory()));
								rowHolderFinal.entityInventoryInput.setSelection(AppUtils.formatFloatCompact(productData.getEntityInventory()).length());
								ToastHelper.getInstance().show("Inventory at customer should be less than YTD sales");
								return;
							}else{
								productData.setEntityInventory(entityInventory);
							}
						}
						catch (final NumberFormatException e)
						{
							Logger2.error(TAG, e);
							ToastHelper.getInstance().show("Invalid Input");
							productData.setEntityInventory((float) 0.0);
						}
					}

					// Refreshes liquidation after every accepted entity-inventory value, including
					// the 0 stored for empty or bad input.
					updateLiquidation(rowHolderFinal, productData);
				}
			});

			rowHolderFinal.marketInventoryInput.setOnTextChangedListener(new NumberEditText.OnTextChangedListener()
			{
				@Override
				public void onTextChanged()
				{
					final Editable editable = rowHolderFinal.marketInventoryInput.getText();
					if (editable.toString().equals(""))
						productData.setMarketInventory((float) 0.0);
					else
						try
						{
							final float marketInventory = Float.parseFloat(editable.toString());
							productData.setMarketInventory(marketInventory);
						}
						catch (final NumberFormatException e)
						{
							Logger2.error(TAG, e);
							ToastHelper.getInstance().show("Invalid Input");
							productData.setMarketInventory((float) 0.0);
						}

					updateLiquidation(rowHolderFinal, productData);
				}
			});

			// The fragment's editable flag enables or disables every input inside this row's card.
			ViewUtils.setEnabledRecursive(rowHolderFinal.rowRoot, editable);

			rowHolderFinal.productName.setText(productData.getProduct().getName());
			// YTD balance to go is budget minus YTD sales; for example, 100 - 40 = 60.
			final float balanceToGoYtd = productData.getBudgetQty() - productData.getYtdSalesQty();
			rowHolderFinal.budgetQty.setText(AppUtils.formatFloatCompact(productData.getBudgetQty()));
			rowHolderFinal.ytdSalesQty.setText(AppUtils.formatFloatCompact(productData.getYtdSalesQty()));
			rowHolderFinal.balanceToGoYtd.setText(AppUtils.formatFloatCompact(balanceToGoYtd));
			rowHolderFinal.mtdActual.setText(AppUtils.formatFloatCompact(productData.getMtdActual()));
			rowHolderFinal.monthlyBudget.setText(AppUtils.formatFloatCompact(productData.getMonthlyBudget()));
			rowHolderFinal.openInventoryInput.setText(AppUtils.formatFloatCompact(productData.getOpenInventory()));
			rowHolderFinal.entityInventoryInput.setText(AppUtils.formatFloatCompact(productData.getEntityInventory()));
			rowHolderFinal.marketInventoryInput.setText(AppUtils.formatFloatCompact(productData.getMarketInventory()));
			// Starts from the stored MTD balance and keeps it if the displayed texts cannot be
			// parsed.
			float mtdBalanceToGo = productData.getMtdBalanceToGo();
			try
			{
				final float monthlyBudget = Float.parseFloat(rowHolder.monthlyBudget.getText().toString());
				final float mtdActual = Float.parseFloat(rowHolder.mtdActual.getText().toString());
				// Recomputed from the texts just displayed; for example, a monthly budget of 30
				// and an MTD actual of 12 give 18.
				mtdBalanceToGo = monthlyBudget - mtdActual;
			}
			catch (final NumberFormatException e)
			{
				Logger2.error(TAG, e);
			}
			productData.setMtdBalanceToGo(mtdBalanceToGo);
			rowHolder.balanceToGoMtd.setText(AppUtils.formatFloatCompact(productData.getMtdBalanceToGo()));

			// For the Total row this overwrites the summed liquidation with the formula applied to
			// the summed figures.
			updateLiquidation(rowHolder, productData);
			final float ytdBalanceToGo = productData.getBudgetQty() - productData.getYtdSalesQty();
			// Stored in the model as well as shown, so saveCollectionPlan persists the recomputed
			// value.
			productData.setYtdBalanceToGo(ytdBalanceToGo);
			rowHolder.balanceToGoYtd.setText(AppUtils.formatFloatCompact(productData.getYtdBalanceToGo()));
			return row;
		}

		/**
		 * Liquidation is (open inventory + YTD sales) - (entity inventory + market inventory).
		 * Example: 20 + 50 - (10 + 15) = 45, which is stored in the model and shown in the row.
		 */
		public final void updateLiquidation(final RowHolder rowHolder, final UpDistributorProductData productData)
        {
			final float openInventory = productData.getOpenInventory();
        	final float ytdSalesQty = productData.getYtdSalesQty();
        	final float availableLattuce = openInventory + ytdSalesQty;
        	
        	final float entityInventory = productData.getEntityInventory();
        	final float marketInventory = productData.getMarketInventory();
        	final float consumedLettuce = entityInventory + marketInventory;
        	
        	final float liquidationQty = availableLattuce - consumedLettuce;
			productData.setLiquidation(liquidationQty);
        	rowHolder.liquidationQty.setText(AppUtils.formatFloatCompact(productData.getLiquidation()));
        }

		/**
		 * Caches one row's child views so recycled rows skip lookups.
		 */
		public class RowHolder
		{
			public CardView rowRoot;
			public TextView productName;
			public TextView budgetQty;
			public TextView ytdSalesQty;
			public TextView balanceToGoYtd;
			public TextView balanceToGoMtd;
			public TextView liquidationQty;
			public TextView mtdActual;
			public TextView monthlyBudget;
			public NumberEditText marketInventoryInput;
			public NumberEditText entityInventoryInput;
			public NumberEditText openInventoryInput;
		}
	}

	/**
	 * Rows are saved before the plan is parsed, so a bad plan number does not stop row saves. A
	 * bad number resets the field to "0.0" and leaves the distributor's plan unchanged. On
	 * SQLException the remaining rows and the plan are skipped, and the rows become editable again.
	 */
	public void saveCollectionPlan()
	{
		try
		{
			// Editing is turned off before saving and turned back on only in the SQLException
			// branch.
			editable = false;
			setEditableState(editable);
			for (final ProductRow productRow : productRows)
			{
				// Saves every row, the appended Total row included. An exception here stops the
				// loop, so any later rows stay unsaved.
				productRow.productData.update();
			}
			// Rebinding makes getView apply the new editable value to each card.
			productAdapter.notifyDataSetChanged();
			collectionPlanInput.setEnabled(editable);
			// Only sets the plan on the distributor object; nothing in this method persists it.
			distributor.setCollectionPlan(Float.parseFloat(collectionPlanInput.getText().toString()));
		}
		catch (final NumberFormatException e)
		{
			// A bad number leaves the rows saved and read-only, and shows "0.0" in the field.
			collectionPlanInput.setText("0.0");
		}
		catch (final SQLException e)
		{
			Logger2.debug(TAG, "Error while updating the crop grown data in farmer call.");
			Logger2.error(TAG, e);
			editable = true;
			setEditableState(editable);
			productAdapter.notifyDataSetChanged();
			collectionPlanInput.setEnabled(editable);
			ToastHelper.getInstance().show("Unable to save, please try again");
		}
	}

	/**
	 * When collectionMode equals defaultMode, showDistributor shows the plan as "0.0".
	 */
	public int defaultMode = 1;
	public int defaultLimit = 15;
	/**
	 * Inclusive bounds for setEditableState: collectionMode 12 to 15 or 25 to 28 lets it toggle
	 * the product list. For example, 14 toggles it and 20 leaves it as it is.
	 */
	public int rangeAStart = 12, rangeBStart = 25, rangeAEnd = 15, rangeBEnd = 28;

	public int collectionMode;
	public boolean geoTagged;
	public UpDistributorCall distributorCall;
	public UpDistributor distributor;
	public ProductListAdapter productAdapter;
	public ProductRowList productRows;
	public ProgressDialog saveDialog;
	/**
	 * Raw amounts summed in showDistributor and converted to lakhs at its end; they are not part
	 * of the total outstanding.
	 */
	public double slab83To90Total;
	public double slab87To90Total;
	public NsfAddress currentAddress;
	public long visitTimestamp;
	public ProgressDialog loadingDialog;
	public GEO_TAGGED_STATUS geoTagStatus;
	/**
	 * Read by getView for each card and changed by saveCollectionPlan.
	 */
	public boolean editable;

	public final void setEditableState(final boolean editable)
	{
		// && binds tighter than ||, so the test is "inside range A, or inside range B".
		if ((rangeAStart <= collectionMode) && (collectionMode <= rangeAEnd) || (rangeBStart <= collectionMode) && (collectionMode <= rangeBEnd))
		{
			ViewUtils.setEnabledRecursive(productList, editable);

		}
	}

	/**
	 * Resets the per-visit state, fills the outstanding summary, rebuilds the product rows with a
	 * trailing Total row, sizes the list to fit them, sets the plan and wires up the long-press
	 * overdue dialog.
	 */
	public void showDistributor(final UpDistributor distributor)
	{
		slab83To90Total = 0.0;
		slab87To90Total = 0.0;
		((DistributorListActivity) getActivity()).invalidateOptionsMenu();
		visitTimestamp = 0;
		geoTagStatus = GEO_TAGGED_STATUS.NOT_TAGGED;
		getActivity().invalidateOptionsMenu();

		this.distributor = distributor;
		distributorName.setText(distributor.getFullName());
		customerCode.setText(distributor.getCustomerCode());
		double sumLess30Slabs = 0;
		double sumBtw31n60Slabs = 0;
		double sumBtw61n90Slabs = 0;
		double sumMore90Slabs = 0;
		double unAdjReceipt = 0;
		double unAdjCredit = 0;
		double netOutstanding = 0;

		final ModelList outstandingList = this.distributor.getOutstandingList();
		for (int ik = 0; ik < outstandingList.size(); ik++)
		{
			final ModelList slabList = ((UpOutstanding) outstandingList.get(ik)).getOutStandingPerSlabList();
			for (int k = 0; k < slabList.size(); k++)
			{
				final UpOutstandingPerSlab slab = (UpOutstandingPerSlab) slabList.get(k);
				// These three values are overwritten for each slab rather than summed, so the
				// figures come from the last outstanding entry that has at least one slab. Entries
				// with no slabs leave them at 0.
				unAdjReceipt = ((UpOutstanding) outstandingList.get(ik)).getUnAdjustedReceipt();
				unAdjCredit = ((UpOutstanding) outstandingList.get(ik)).getUnAdjustedCredits();
				netOutstanding = ((UpOutstanding) outstandingList.get(ik)).getNetOutstanding();

				final UpOutstandingSlab outSlab = slab.getOutStandingSlab();
				// Slab titles are matched against enum names. A title that matches none of the six
				// listed names is ignored.
				if (outSlab.getTitle().equals(UpOutstandingSlab.SLAB.LESS_30.name()))
				{
					sumLess30Slabs += slab.getAmount();
				}
				else if (outSlab.getTitle().equals(UpOutstandingSlab.SLAB.BETWEEN_31_60.name()))
				{
					sumBtw31n60Slabs += slab.getAmount();
				}
				else if (outSlab.getTitle().equals(UpOutstandingSlab.SLAB.BETWEEN_83_90.name()))
				{
					slab83To90Total += slab.getAmount();
				}
				else if (outSlab.getTitle().equals(UpOutstandingSlab.SLAB.BETWEEN_87_90.name()))
				{
					slab87To90Total += slab.getAmount();
				}
				else if (outSlab.getTitle().equals(UpOutstandingSlab.SLAB.BETWEEN_61_90.name()))
				{
					sumBtw61n90Slabs += slab.getAmount();
				}
				else if (outSlab.getTitle().equals(UpOutstandingSlab.SLAB.MORE_90.name()))
				{
					sumMore90Slabs += slab.getAmount();
				}
			}
		}

		// Converts to lakhs before display; for example, 250000 becomes 2.5.
		sumLess30Slabs = toLakhs(sumLess30Slabs);
		sumBtw31n60Slabs = toLakhs(sumBtw31n60Slabs);
		sumBtw61n90Slabs = toLakhs(sumBtw61n90Slabs);
		sumMore90Slabs = toLakhs(sumMore90Slabs);
		unAdjReceipt = toLakhs(unAdjReceipt);
		unAdjCredit = toLakhs(unAdjCredit);
		netOutstanding = toLakhs(netOutstanding);

		outstandingLess30.setText(String.valueOf(sumLess30Slabs));
		outstanding31To60.setText(String.valueOf(sumBtw31n60Slabs));
		outstanding61To90.setText(String.valueOf(sumBtw61n90Slabs));
		outstandingMore90.setText(String.valueOf(sumMore90Slabs));

		unadjustedReceipt.setText(String.valueOf(unAdjReceipt));
		unadjustedCredits.setText(String.valueOf(unAdjCredit));
		this.netOutstanding.setText(String.valueOf(netOutstanding));

		// The colour test uses the rounded lakh value, so a 61-90 amount of 40 becomes 0.0004,
		// rounds to 0 and stays black.
		if (sumBtw61n90Slabs > 0)
		{
			outstanding61To90.setTextColor(getResources().getColor(R.color.orange_ff9000));
		}
		else
		{
			outstanding61To90.setTextColor(getResources().getColor(R.color.black_000000));
		}
		if (sumMore90Slabs > 0)
		{
			outstandingMore90.setTextColor(getResources().getColor(R.color.red_ff0000));
		}
		else
		{
			outstandingMore90.setTextColor(getResources().getColor(R.color.black_000000));
		}

		// Total outstanding is the sum of the four displayed lakh values, rounded to two decimals.
		// The rounding removes double noise: 1.2 + 0.5 + 0 + 0.1 gives 1.8000000000000003, which
		// shows as 1.8.
		final DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		sumLess30Slabs += sumBtw31n60Slabs;
		sumLess30Slabs += sumBtw61n90Slabs;
		sumLess30Slabs += sumMore90Slabs;
		sumLess30Slabs = Double.parseDouble(df.format(sumLess30Slabs));
		totalOutstanding.setText(String.valueOf(sumLess30Slabs));

		// A fresh list and adapter are built on each call, so unsaved edits from a previous
		// distributor are dropped.
		productRows = new ProductRowList();
		productAdapter = new ProductListAdapter();
		productList.setAdapter(productAdapter);

		final ModelList distributorProductDataList = this.distributor.getDistributorProductDataList();
		// Null or empty product data hides the whole product table.
		if ((distributorProductDataList != null) && !distributorProductDataList.isEmpty())
		{
			productTable.setVisibility(View.VISIBLE);
			
			float totalBudgetQty = 0;
			float totalYtdSalesQty = 0;
			float totalBalanceToGoYtd = 0;
			float totalEntityInventory = 0;
			float totalMarketInventory = 0;
			float totalLiquidation = 0;
			float totalMonthlyBudget = 0;
			float totalMtdActual = 0;
			float totalMtdBalance = 0;
			float totalOpenInventory = 0;
			
			// Totals use the stored model values, not the values getView recomputes.
			for (int i = 0; i < distributorProductDataList.size(); i++)
			{
				final UpDistributorProductData productData = (UpDistributorProductData) (distributorProductDataList.get(i));
				Logger2.debug(TAG, "productData" + productData.getEntityInventory());
				totalBudgetQty = totalBudgetQty + (productData.getBudgetQty());
				totalYtdSalesQty = totalYtdSalesQty + (productData.getYtdSalesQty());
				totalBalanceToGoYtd = totalBalanceToGoYtd + (productData.getYtdBalanceToGo());
				totalEntityInventory = totalEntityInventory + (productData.getEntityInventory());
				totalMarketInventory = totalMarketInventory + (productData.getMarketInventory());
				totalLiquidation = totalLiquidation + ((productData.getLiquidation()));
				totalMonthlyBudget = totalMonthlyBudget + (productData.getMonthlyBudget());
				totalMtdActual = totalMtdActual + ((productData.getMtdActual()));
				totalMtdBalance = totalMtdBalance + (productData.getMtdBalanceToGo());
				totalOpenInventory = totalOpenInventory + (productData.getOpenInventory());
				
				final ProductRow productRow = new ProductRow(productData);
				productRows.add(productRow);
			}

			// Sorting happens before the Total row is appended, so Total always stays last.
			Collections.sort(productRows, productRows.nameComparator);
			
			UpDistributorProductData totalProductData = new UpDistributorProductData();
			NsfProduct product = new NsfProduct();
			product.setName("Total");
			
			totalProductData.setProduct(product);
			totalProductData.setBudgetQty(totalBudgetQty);
			totalProductData.setYtdSalesQty(totalYtdSalesQty);
			totalProductData.setYtdBalanceToGo(totalBalanceToGoYtd);
			totalProductData.setEntityInventory(totalEntityInventory);
			totalProductData.setMarketInventory(totalMarketInventory);
			totalProductData.setLiquidation(totalLiquidation);
			totalProductData.setMonthlyBudget(totalMonthlyBudget);
			totalProductData.setMtdActual(totalMtdActual);
			totalProductData.setMtdBalanceToGo(totalMtdBalance);
			totalProductData.setOpenInventory(totalOpenInventory);
			
			ProductRow totalProductRow = new ProductRow(totalProductData);
			productRows.add(totalProductRow);
			
		}
		else
		{
			productTable.setVisibility(View.GONE);
		}

		// The sizing loop below calls getView for each row, which also writes the recomputed
		// balances and liquidation into the models.
		productAdapter.notifyDataSetChanged();

		// size the list to the full height of its rows
		final ListView listView = productList;
		final ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null)
		{
			int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
			for (int i = 0; i < listAdapter.getCount(); i++)
			{
				final View listItem = listAdapter.getView(i, null, listView);
				if (listItem instanceof ViewGroup)
				{
					listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// measure(0, 0) measures with UNSPECIFIED specs, so each row reports its full
				// natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			final ViewGroup.LayoutParams params = listView.getLayoutParams();
			// The height is the padding plus all row heights plus 4 px for each of count + 1 gaps.
			// Example: three rows of 100 px with no padding give 300 + 16 = 316, so the list shows
			// every row without scrolling itself.
			params.height = totalHeight + (listAdapter.getCount() + 1) * 4;
			listView.setLayoutParams(params);
		}

		if (collectionMode == defaultMode)
		{
			collectionPlanInput.setText("0.0");
		}
		else
		{
			// In any mode other than defaultMode, the distributor's stored plan is shown.
			collectionPlanInput.setText("" + distributor.getCollectionPlan());
		}

		// The header is looked up in the activity's layout, which replaces the injected field.
		productListHeader = (TextView) (getActivity().findViewById(R.id.product_list_header));

		// productRows is empty only when there is no product data, since otherwise the Total row
		// is present.
		if (productRows.isEmpty())
		{
			headerRow.setVisibility(View.INVISIBLE);
			productListHeader.setVisibility(View.GONE);
		}
		else
		{
			headerRow.setVisibility(View.VISIBLE);
			productListHeader.setVisibility(View.VISIBLE);
		}

		// Converted to lakhs after the slab loop; the long-press handler passes these values as
		// strings.
		slab83To90Total = toLakhs(slab83To90Total);
		slab87To90Total = toLakhs(slab87To90Total);

		totalsRow.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				((DistributorListActivity) getActivity())
						.showOverdueDialog(Double.toString(slab83To90Total),
								Double.toString(slab87To90Total));
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}
    /**
    * This method will be invoked on receiving the location
    */
    public void storeLocation(final Location location) {
        // A null location is ignored and the previous currentAddress is kept.
        if (location != null) {
            currentAddress = new NsfAddress();
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            currentAddress.setLatitude(latitude);
            currentAddress.setLongitude(longitude); 
            currentAddress.setAltitude(location.getAltitude());
            }
    }
	/**
	 * Each fix stores the coordinates and then applies the AVAILABLE tag. Provider and status
	 * callbacks are ignored.
	 */
	public LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(final Location location) {
			storeLocation(location);
			applyGeoTag(GEO_TAGGED_STATUS.AVAILABLE);
		}

		@Override
		public void onStatusChanged(final String provider, final int status, final Bundle extras) {
		}

		@Override
		public void onProviderEnabled(final String provider) {
		}

		@Override
		public void onProviderDisabled(final String provider) {
		}
	};
    /**
     * Requires distributor, loadingDialog and, for AVAILABLE, currentAddress to be set;
     * storeLocation provides currentAddress. Only AVAILABLE can change the address.
     */
    public void applyGeoTag(final GEO_TAGGED_STATUS tag) {
        geoTagStatus = tag;
        if (tag == GEO_TAGGED_STATUS.AVAILABLE) {
            UpDistributor fld = distributor;
            NsfAddress address;
            {
                // The distributor gets coordinates only if it has no address or its latitude and
                // longitude are both 0. Existing non-zero coordinates are kept, and altitude is
                // never copied.
                if (fld.getAddress() == null) {
                    address = new NsfAddress();
                    address.setLatitude(currentAddress.getLatitude());
                    address.setLongitude(currentAddress.getLongitude()); 
                }
                else if(fld.getAddress().getLatitude()==0 && fld.getAddress().getLongitude()==0)
                {
                    address = fld.getAddress();
                    address.setLatitude(currentAddress.getLatitude());
                    address.setLongitude(currentAddress.getLongitude());
                }
                else
                {
                	 address=null;
                }
                     
            }
            if(address != null)
            {
            	fld.setAddress(address);
                // The distributor is queued before the upload thread starts.
                QueueRegistry.enqueue(fld);
              
                final Thread threadForSync = new Thread(new DistributorUploadTask(this, fld));
                threadForSync.setPriority(3);
                threadForSync.start();
            }
        }
        // The rest runs for every tag. It rebuilds the options menu, closes the loading dialog and
        // shows the toast even when the address was not changed.
        getActivity().invalidateOptionsMenu();
        loadingDialog.dismiss();
        ToastHelper.getInstance().show("Location Captured");
    }
}
