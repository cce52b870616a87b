/*
 * Lists notifications in a ListView and refreshes the list when a new notification model is
 * reported. updateModelAdded posts a NotificationUpdateTask to notificationHandler, and that task
 * calls the static refreshNotifications to reload the list. initViews, run by each setContentView
 * overload, sets up the toolbar and does a first reload. It then attaches to notificationList and
 * installs the adapter and the item click listener.
 */
package com.torrarex.swal.tm.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import app.crash.Logger2;
import app.model.BaseModel;
import app.ui.screens.NotificationItemClickListener;
import app.ui.screens.NotificationListActivity;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpNotification;

public final class ViewNotificationActivity_ extends NotificationListActivity
{
    /**
     * Created in the constructor with the no-argument Handler, so it posts to the Looper of the
     * thread that constructs the activity.
     */
    public Handler notificationHandler;

    public static void refreshNotifications(ViewNotificationActivity_ activity, Class modelClass, Class itemClass, UpNotification notification)
    {
        Logger2.log(4, NotificationListActivity.TAG, "Updating notifications");
        // Updates that arrive before initViews has created the adapter are skipped. initViews
        // performs its own reload before that point.
        if(activity.adapter != null)
            activity.reloadNotifications();
    }

    @Override
    public void updateModelAdded(Class modelClass, Class itemClass, BaseModel model)
    {
        // This overload casts the model to UpNotification, so any other BaseModel type throws
        // ClassCastException here.
        UpNotification notification = (UpNotification)model;
        notificationHandler.post(new NotificationUpdateTask(this, modelClass, itemClass, notification));
    }

    @Override
    public void updateModelAdded(Class modelClass, Class<UpNotification> itemClass, UpNotification notification)
    {
        notificationHandler.post(new NotificationUpdateTask(this, modelClass, itemClass, notification));
    }

    public final void initViews()
    {
        listView = (ListView)findViewById(R.id.lst_notifications);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_view_notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The first reload runs before attach and before the adapter is set, so
        // refreshNotifications skips events until the adapter assignment below.
        reloadNotifications();
        notificationList.attach(this);
        adapter = new NotificationListActivity.NotificationAdapter();
        listView.setAdapter(adapter);
        listView.getChildCount();
        listView.setOnItemClickListener(new NotificationItemClickListener(this));
        AppUtils.trackScreenView("View Notification", "TM");
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_notifications);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key on very old platforms
        if(AppUtils.getSdkVersion() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(int layoutResId)
    {
        getDelegate().setContentView(layoutResId);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
    {
        getDelegate().setContentView(view, layoutParams);
        initViews();
    }

    public ViewNotificationActivity_()
    {
        notificationHandler = new Handler();
    }
}
