package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.core.UpValueOfBusiness;
import com.torrarex.swal.tm.ui.BaseDistributorActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J13, the CRITICAL OUTSTANDING tab of the TM home: only distributors with an amount overdue by
 * more than 90 days, largest first, under the value-of-business header; the amount column sorts,
 * and a row opens the distributor view (launchActivity 6). Hosted directly until the home compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class OutstandingFragmentTest {

    @Before
    public void setUp() {
        UpDistributorList distributors = UpDistributorList.getInstance();
        distributors.addToModelList(distributor("Sai Agro Agencies", 150000f, 40000), false);
        distributors.addToModelList(distributor("Krishi Seva Kendra", 80000f, 0), false);
        distributors.addToModelList(distributor("Rahuri Agro Traders", 60000f, 20000), false);
        distributors.setLastBatch(true);
        UpValueOfBusiness vob = new UpValueOfBusiness();
        vob.budgetAchievementValue = 5200000;
        vob.ytdAchievementValue = 1300000;
        vob.monthBudget = 1200000;
        vob.mtdActual = 450000;
        UpCoreSystem.getValueOfBusinessList().addToModelList(vob, false);
    }

    private static UpDistributor distributor(String name, float plan, double over90) {
        UpDistributor d = new UpDistributor();
        d.setFirstName(name);
        d.setCollectionPlan(plan);
        UpOutstanding outstanding = new UpOutstanding();
        UpOutstandingPerSlab slab = new UpOutstandingPerSlab();
        slab.setOutStandingSlab(new UpOutstandingSlab(91, 0, "MORE_90"));
        slab.setAmount(over90);
        outstanding.addToOutstandingPerSlabList(slab, false);
        d.addToOutstandingList(outstanding, false);
        return d;
    }

    @After
    public void tearDown() {
        UpDistributorList.getInstance().getModelList().clear();
        UpCoreSystem.getValueOfBusinessList().getModelList().clear();
        ProcessStatics.reset();
    }

    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.text)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.text_outstanding)).getText();
    }

    @Test
    public void criticalDistributorsLargestFirstSortableAndOpenTheView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CriticalOutstandingFragment fragment = new CriticalOutstandingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 200 && fragment.adapter.headerCount == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = fragment.list;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        assertEquals(3, fragment.adapter.getItemCount());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("290000.0", ((TextView) header.findViewById(R.id.txt_collection_plan_value)).getText().toString());
        assertEquals("25%", ((TextView) header.findViewById(R.id.txt_percent_achievement_value)).getText().toString());
        assertEquals("Sai Agro Agencies 40,000", row(list, 1));
        assertEquals("Rahuri Agro Traders 20,000", row(list, 2));

        fragment.getView().findViewById(R.id.btn_outstandings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 4000);
        assertEquals("Rahuri Agro Traders 20,000", row(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseDistributorActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(6, opened.getIntExtra("launchActivity", 0));
    }
}
