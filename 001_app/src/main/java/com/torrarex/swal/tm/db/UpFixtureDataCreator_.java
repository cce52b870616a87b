/*
 * Keeps one process-wide UpFixtureDataCreator_ built lazily around the application context; rebind
 * and the view hooks add nothing beyond what they show.
 */
package com.torrarex.swal.tm.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class UpFixtureDataCreator_
extends UpFixtureDataCreator
{


    public UpFixtureDataCreator_(Context context) {
        context_ = context;
        init_();
    }

    public static UpFixtureDataCreator_ getInstance_(Context context) {
        if (instance_ == null) {
            // The first call fixes the stored context as the application context, and every later
            // call returns this same object and ignores its argument.
            instance_ = new UpFixtureDataCreator_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    public void rebind(Context context) {
    }

    public View findViewById(int id) {
        // Casts the stored context to Activity before looking up the view.
        return ((Activity) context_).findViewById(id);
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public static UpFixtureDataCreator_ instance_;
    public Context context_;

}
