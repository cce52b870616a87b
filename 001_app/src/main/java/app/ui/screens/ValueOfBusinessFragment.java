/*
 * Fills a value-of-business summary screen from two sources. The first value-of-business record
 * supplies the budget, YTD and month figures, from which the balances to go and the achievement
 * percentage are derived; the distributor list supplies the collection plan and actual totals. All
 * of this happens in onViewCreated, after onCreateView has set rootView, because findView reads
 * from it. The text view fields are inherited from BaseFragment.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpValueOfBusiness;

import java.util.List;

public final class ValueOfBusinessFragment extends BaseFragment {

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it provides one; otherwise the value-of-business layout
        // is inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_value_of_business, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        collectionPlanText = (TextView) findView(R.id.txt_collection_plan_value);
        mtdActualText = (TextView) findView(R.id.txt_mtd_actual_value);
        ytdAchievementText = (TextView) findView(R.id.txt_ytd_achievement_value);
        ytdBalanceToGoText = (TextView) findView(R.id.txt_ytd_balance_to_go_value);
        budgetAchievementText = (TextView) findView(R.id.txt_budget_achievement_value);
        monthBudgetText = (TextView) findView(R.id.txt_month_budget_value);
        mtdBalanceToGoText = (TextView) findView(R.id.txt_mtd_balance_to_go_value);
        percentAchievementText = (TextView) findView(R.id.txt_percent_achievement_value);
        actualText = (TextView) findView(R.id.txt_actual_value);

        // All figures start at zero, so a null record shows zeros for every amount and for the
        // percentage.
        double budgetAchievement = 0.0d, ytdAchievement = 0.0d, monthBudget = 0.0d, mtdActual = 0.0d,
                ytdBalanceToGo = 0.0d, mtdBalanceToGo = 0.0d, percentAchievement = 0.0d;

        // Takes only the first record the list's iterator returns; any further records are
        // ignored.
        UpValueOfBusiness valueOfBusiness = (UpValueOfBusiness) UpCoreSystem.getValueOfBusinessList().getIterator().next();
        if (valueOfBusiness != null) {
            budgetAchievement = valueOfBusiness.getBudgetAchievementValue();
            ytdAchievement = valueOfBusiness.getYtdAchievementValue();
            monthBudget = valueOfBusiness.getMonthBudget();
            mtdActual = valueOfBusiness.getMtdActual();

            // Balances to go are target minus achieved. With a budget achievement of 200 and 150
            // achieved YTD, the YTD balance is 50 and the percentage is 150 / 200 * 100 = 75; a
            // month budget of 100 with 40 actual leaves 60.
            ytdBalanceToGo = budgetAchievement - ytdAchievement;
            mtdBalanceToGo = monthBudget - mtdActual;

            // A zero budget would give NaN or Infinity
            if (budgetAchievement != 0.0d)
                percentAchievement = (ytdAchievement / budgetAchievement) * 100.0;
        }
        budgetAchievementText.setText(formatAmount(budgetAchievement));
        ytdAchievementText.setText(formatAmount(ytdAchievement));
        ytdBalanceToGoText.setText(formatAmount(ytdBalanceToGo));
        monthBudgetText.setText(formatAmount(monthBudget));
        mtdActualText.setText(formatAmount(mtdActual));
        mtdBalanceToGoText.setText(formatAmount(mtdBalanceToGo));
        // The percentage uses the same formatting as the amounts, with a percent sign appended.
        percentAchievementText.setText(formatAmount(percentAchievement) + "%");

        List<UpDistributor> distributors = UpDistributorList.getInstance().getModelList();

        // Collection totals are summed as floats over every distributor; an empty list shows 0.0
        // for both.
        float actual = 0f;
        float plan = 0f;

        for (UpDistributor distributorCol : distributors){

            actual += distributorCol.getActualCollection();
            plan += distributorCol.getCollectionPlan();

        }
        // Unlike the amounts above, these totals are shown with String.valueOf rather than
        // formatAmount.
        actualText.setText(String.valueOf(actual));
        collectionPlanText.setText(String.valueOf(plan));
    }

    /**
     * Returns null until onCreateView has assigned rootView.
     */
    public View findView(int resId) {
        return rootView == null ? null : rootView.findViewById(resId);
    }
}
