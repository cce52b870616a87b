package com.torrarex.swal.tm.ui;

import static com.torrarex.swal.tm.ui.FoSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.model.BaseModel;

import com.google.gson.JsonObject;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.model.FoOperations;

import standin.StandInServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J28 the TM's FO list: call an FO, open its options, and the requests on it (terminate, replace, release). */
@RunWith(RobolectricTestRunner.class)
public class FoListTest {

    private static final String FO = "/AppServWeb/api/FOMobilityAppWebService";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void foIsCalledAndTerminatedFromTheList() throws Exception {
        FoSession.signIn(server, "T01");
        FOVillageMappingActivity_ list = Robolectric.buildActivity(FOVillageMappingActivity_.class).setup().get();
        GridView grid = list.findViewById(R.id.grid_view_employee);
        assertEquals(2, grid.getAdapter().getCount());
        View ganesh = row(grid, 0);
        assertEquals("Ganesh Pawar", text(ganesh, R.id.employee_name));

        ganesh.findViewById(R.id.employee_contact_info).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800001201", dial.getDataString());

        ganesh.findViewById(R.id.fo_details).performClick();
        assertEquals(View.VISIBLE, ganesh.findViewById(R.id.fo_mapping_options).getVisibility());
        ganesh.findViewById(R.id.lnr_fo_deactivation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(2); // "Poor performance"
        await(() -> server.store().records(FO + "/fo-terminate").size() == 1
                && operations() == 1);

        JsonObject sent = server.store().records(FO + "/fo-terminate").get(0).getAsJsonObject();
        assertEquals(1201, sent.getAsJsonObject("fo").get("id").getAsLong());
        assertEquals(1101, sent.getAsJsonObject("tm").get("id").getAsLong());
        assertEquals("Poor performance", sent.get("reason").getAsString());
        List<FoOperations> kept = BaseModel.findAll(FoOperations.class);
        assertEquals("TERMINATION", kept.get(0).getRequestType());
        assertEquals("Ganesh Pawar", kept.get(0).getFromFO().getName());
        await(() -> "Termination request sent successfully".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        View updated = row(grid, 0);
        assertEquals("TERMINATION", text(updated, R.id.txt_operation_type));
        assertEquals("PENDING", text(updated, R.id.txt_operation_status));
    }

    static long operations() {
        try {
            return BaseModel.count(FoOperations.class);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
