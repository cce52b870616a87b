/*
 * Binds the training-video screen's list, button and drawer onto VideoPlayerActivity, builds the
 * drawer toggle, fills the video list and records a screen-view event. onCreate and every
 * setContentView variant end in setupVideoViews, so replacing the content binds everything again
 * and records the event again. hideProgress is posted through a Handler made when the activity is
 * constructed, and any RuntimeException from the parent is dropped.
 */
package com.torrarex.swal.tm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.report2.ViewUtils;
import app.ui.screens.TitleDrawerToggle;
import app.ui.screens.VideoPlayerActivity;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;

public final class TraningVideoActivity_
    extends VideoPlayerActivity
{

    /**
     * Bound to the looper of the thread that constructs the activity; hideProgress posts through
     * it.
     */
    public Handler handler = new Handler();

    @Override
    public void hideProgress(final int id) {
        // Hiding runs on a later turn of the message loop, and a RuntimeException from the parent,
        // such as one caused by a window that is already gone, is dropped.
        handler.post(new Runnable() {


            public void run() {
                try {
                    TraningVideoActivity_.super.hideProgress(id);
                } catch (RuntimeException e) {
                }

            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The parent's variant is used so the explicit setupVideoViews call below is the only one
        // during creation.
        super.setContentView(R.layout.activity_training_videos);
        setupVideoViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Devices before API 5 do not route the back key to onBackPressed themselves
        if (AppUtils.getSdkVersion() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        setupVideoViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupVideoViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupVideoViews();
    }

    public final void setupVideoViews() {
        {
            View view = findViewById(R.id.left_drawer);
            ScrollView drawerPanelView = ((ScrollView) view);
        }
        {
            View view = findViewById(R.id.videoSurfaceContainer);
            FrameLayout videoSurfaceContainer = ((FrameLayout) view);
        }
        {
            View view = findViewById(R.id.lst_videos);
            videoList = ((ListView) view);
        }
        {
            View view = findViewById(R.id.btn_videos);
            fullscreenButton = ((Button) view);
        }
        {
            View view = findViewById(R.id.drawer_layout);
            drawer = ((DrawerLayout) view);
        }
        // fullscreenButton is bound to the btn_videos view and is marked selected each time setup
        // runs.
        fullscreenButton.setSelected(true);
        // Both titles start out equal to the activity title that is current at setup.
        titleText = subtitleText = getTitle();
        ViewUtils.setupDrawer(this, drawer);
        {
            TitleDrawerToggle toggle = new TitleDrawerToggle(this, this, drawer, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
            drawerToggle = toggle;
            // The same toggle object is kept as drawerToggle and also registered as the drawer's
            // listener.
            drawer.setDrawerListener(toggle);

        }
        {
            // Runs after videoList has been bound above.
            this.setupVideoList();
        }
        {
            // Logged on every setupVideoViews run, including each setContentView call, not only
            // once per activity.
            AppUtils.trackScreenView("Traning Video Report", "TM");
        }
    }

}
