package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrarex.salesforce.core.NsfContactTypeList;
import com.torrarex.salesforce.core.NsfCountryList;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpRetailerTypeList;
import com.torrarex.swal.tm.ui.AddRetailerActivity_;

import app.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J15, adding a retailer: the form refuses to save without a district and says so. */
@RunWith(RobolectricTestRunner.class)
public class AddRetailerActivityTest {

    @Before
    public void setUp() {
        AppUtils.initAnalytics(RuntimeEnvironment.getApplication());
        NsfCountryList.getInstance().setLastBatch(true);
        UpDistrictList.getInstance().setLastBatch(true);
        NsfContactTypeList.getInstance().setLastBatch(true);
        UpRetailerTypeList.getInstance().setLastBatch(true);
    }

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    @Test
    public void doneWithoutDistrictIsRefusedWithItsMessage() {
        AddRetailerActivity_ activity = Robolectric.buildActivity(AddRetailerActivity_.class).setup().get();
        activity.shopNameEdit.setText("Patil Krishi Bhandar");

        shadowOf(activity).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please select a district", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
