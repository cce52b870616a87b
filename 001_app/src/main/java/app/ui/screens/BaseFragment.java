/*
 * Holds the value-of-business TextViews as public fields so that another fragment can fill them,
 * and formats amounts by delegating to OutstandingFragment.formatAmount.
 */
package app.ui.screens;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * The value-of-business figures of the TM home (ValueOfBusinessFragment binds them).
 */
@EFragment
public class BaseFragment extends Fragment {

    @ViewById
    public TextView collectionPlanText, mtdActualText, ytdAchievementText, ytdBalanceToGoText, budgetAchievementText,
            monthBudgetText, mtdBalanceToGoText, percentAchievementText, actualText;

    public static String formatAmount(double value) {
        return OutstandingFragment.formatAmount(value);
    }
}
