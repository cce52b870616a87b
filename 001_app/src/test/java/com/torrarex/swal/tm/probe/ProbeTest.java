package com.torrarex.swal.tm.probe;

import android.app.Activity;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    StandInServer server;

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
    public void tm() {
        AppFlow.timeoutMillis = 30000;
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppFlow flow = AppFlow.launch("T01");
        try {
            Activity home = flow.home();
            System.out.println("HOME " + home);
            home.findViewById(R.id.btn_view_competitor).performClick();
            flow.until(() -> flow.current().getClass().getSimpleName().equals("CompetitorDataActivity"));
            System.out.println("OPENED " + flow.current());
        } finally {
            System.out.println("SCREENS " + flow.names());
        }
    }
}
