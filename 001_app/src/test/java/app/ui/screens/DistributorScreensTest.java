package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.executor.ThreadPools;
import app.util.AppUtils;

import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.ui.BaseDistributorActivity_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14, the distributor screens as the home's outstanding list opens them: launchActivity 6 shows
 * each distributor's outstanding per age slab, in lakhs, and the totals.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributorScreensTest {

    private final Executor pool = ThreadPools.pool;

    @Before
    public void setUp() {
        // the start (UpCoreSystem.initAfterPermissions, from the home) sets up screen tracking
        AppUtils.initAnalytics(RuntimeEnvironment.getApplication());
        UpDistributor sai = new UpDistributor();
        sai.setFirstName("Sai Agro Agencies");
        sai.setCustomerCode("C1001");
        sai.setResourceId(701);
        UpOutstanding outstanding = new UpOutstanding();
        outstanding.setUnAdjustedReceipt(10000);
        outstanding.setUnAdjustedCredits(15000);
        slab(outstanding, "LESS_30", 200000);
        slab(outstanding, "BETWEEN_31_60", 120000);
        slab(outstanding, "BETWEEN_61_90", 60000);
        slab(outstanding, "MORE_90", 40000);
        sai.addToOutstandingList(outstanding, false);
        UpDistributorList distributors = UpDistributorList.getInstance();
        distributors.addToModelList(sai, false);
        distributors.setLastBatch(true);
    }

    private static void slab(UpOutstanding outstanding, String title, double amount) {
        UpOutstandingPerSlab perSlab = new UpOutstandingPerSlab();
        perSlab.setOutStandingSlab(new UpOutstandingSlab(0, 0, title));
        perSlab.setAmount(amount);
        outstanding.addToOutstandingPerSlabList(perSlab, false);
    }

    @After
    public void tearDown() {
        UpDistributorList.getInstance().getModelList().clear();
        ThreadPools.pool = pool;
        ProcessStatics.reset();
    }

    @Test
    public void viewShowsOutstandingPerSlabInLakhs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDistributorActivity_.class)
                .putExtra("launchActivity", 6);
        List<Runnable> background = new ArrayList<>();
        ThreadPools.pool = background::add;
        BaseDistributorActivity_ activity = Robolectric.buildActivity(BaseDistributorActivity_.class, intent).setup().get();
        // the pager lays out its two pages, then the totals are loaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        DistributorFragment2 view = (DistributorFragment2) activity.detailFragment;

        assertEquals("4.2", view.summaryHolder.masterOutstandingView.getText().toString());
        assertEquals("0.4", view.summaryHolder.over90DaysView.getText().toString());
        assertEquals(1, view.outstandingAdapter.getCount());
        assertEquals("Sai Agro Agencies", ((ViewDistributorFragment.DistributorItem) view.outstandingAdapter.getItem(0)).name);
    }
}
