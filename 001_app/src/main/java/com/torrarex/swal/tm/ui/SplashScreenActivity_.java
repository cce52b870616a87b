/*
 * Prepares the splash screen: it switches the window to fullscreen and gets the fixture data
 * creator before the parent's onCreate runs, so both are ready for it. Every setContentView
 * variant then calls afterContentViewSet, which lets UpFixtureDataCreator_ finish the part of its
 * setup that needs the content view.
 */
package com.torrarex.swal.tm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ui.screens.SplashActivity;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpFixtureDataCreator_;

public final class SplashScreenActivity_
    extends SplashActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and before any content view exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fixtureDataCreator = UpFixtureDataCreator_.getInstance_(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public void setContentView(int resId) {
        getDelegate().setContentView(resId);
        afterContentViewSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        afterContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterContentViewSet();
    }

    /**
     * The cast holds because onCreate assigns an UpFixtureDataCreator_ before it calls
     * setContentView.
     */
    public final void afterContentViewSet() {
        ((UpFixtureDataCreator_) fixtureDataCreator).afterSetContentView_();
    }

}
