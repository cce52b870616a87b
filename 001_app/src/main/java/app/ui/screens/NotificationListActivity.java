/*
 * Lists stored notifications with their date and message, showing unviewed ones in bold.
 * reloadNotifications reads every UpNotification row through the ORMLite DAO, rebuilds and sorts
 * notificationList, and notifies the adapter. A reload happens when a broadcast with the package
 * name plus ".notification" arrives, which is registered in onCreate and unregistered in
 * onDestroy, and when observer callbacks fire while an adapter is set. notifyResponse reads a
 * server response body as an error, shows it, and exits the app on code 401. Most message
 * callbacks are left empty.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.common.ToastHelper;
import app.crash.Logger2;
import app.message.model.MessageCallback2;
import app.message.model.OutMessage;
import app.model.BaseModel;
import observer.ModelObserver;

import com.google.gson.JsonSyntaxException;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpNotificationList;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.google.gson.Gson;

@EActivity
public class NotificationListActivity extends androidx.appcompat.app.AppCompatActivity implements ModelObserver, MessageCallback2 {
    public static final String TAG = NotificationListActivity.class.getSimpleName();
    /**
     * Cached instance
     */
    public UpNotificationList notificationList;
    /**
     * notification Android adapter
     */
    public NotificationAdapter adapter;
    /**
     * Android List View
     */
    @ViewById
    public ListView listView;
    /**
     * Action bar
     */
    public Toolbar toolbar;
    /**
     * Reloads the notifications when a notification broadcast arrives.
     */
    public BroadcastReceiver receiver;

    @Override
    @UiThread
    public void updateModelAdded(Class aClass, Class rowClass, BaseModel model) {
        // The cast makes the call below resolve to the UpNotification overload rather than back to
        // this method.
        UpNotification document = (UpNotification) model;
        updateModelAdded(aClass, rowClass, document);
    }

    @UiThread
    public void updateModelAdded(Class aClass,
                                 Class<UpNotification> rowClass,
                                 UpNotification document) {
        Logger2.log(4, NotificationListActivity.TAG, "Updating notifications");
        if (adapter != null) {
            reloadNotifications();
        }
    }

    @Override
    public void updateModelRemoved(Class aClass, Class rowClass, BaseModel model) {
        UpNotification document = (UpNotification) model;
        // Reloads everything, whichever row was removed.
        refresh();
    }

    @Override
    public void initFromAttach(Class aClass, Object... args) {

    }

    @Override
    public void updateBatchLoaded(Class aClass, Class rowClass, List models, boolean flag) {

    }

    public void refresh() {
        if (adapter != null) {
            reloadNotifications();
        }
    }

    public void reloadNotifications() {
        OrmLiteSqliteOpenHelper helper = UpDatabase.getInsatnce();
        List<UpNotification> all = null;
        try {
            Dao<UpNotification, Object> userDao = helper
                    .getDao(UpNotification.class);
            // A prepared query with no conditions returns every notification row.
            all = userDao.query(userDao.queryBuilder().prepare());
        } catch (SQLException e) {
            // The list stays empty when the query fails, and the user is told so
            Logger2.error(TAG, e);
            ToastHelper.getInstance().show("Could not load notifications.");
        }

        // Each reload builds a new list object. onDestroy detaches only from whichever list is
        // current at that time.
        notificationList = new UpNotificationList();
        if (all != null) {
            for (int i = 0; i < all.size(); i++)
                notificationList.addToModelList(all.get(i), false);
        }
        notificationList.sort();

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    @Override
    public void notifyResponse(OutMessage outMessage,
                               String resource,
                               String resourceBody,
                               int status) {
        // The body is read as a WeError. When parsing gives null nothing is shown, and malformed
        // JSON is only logged.
        Gson mapper = new Gson();
        try {
            WeError error =
                    mapper.fromJson(resourceBody, WeError.class);
            if (error == null) {
                return;
            }
            String errorMsg = error.getHumanizedMessage();
            ToastHelper.getInstance().show("Error : " + errorMsg);
            // An error code of 401 closes the whole app through UpCoreSystem.
            if (error.getErrorCode() == 401) {
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }
        } catch (JsonSyntaxException e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set, which Android
        // requires, so this runs before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                reloadNotifications();
            }
        };
        // The action is the package name followed by ".notification", so package a.b listens for
        // "a.b.notification".
        registerReceiver(receiver, new IntentFilter(getPackageName() + ".notification"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationList != null) {
            notificationList.detach(this);
        }
        // Balances the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public HashMap<String, Object> parseResult(OutMessage outMessage,
                                               Object result) {
        return null;
    }

    @Override
    public void onError(OutMessage outMessage, String resource) {

    }

    @Override
    public void onSent(OutMessage outMessage) {

    }

    @Override
    public void handleResult(HashMap<String, Object> result) {

    }

    /**
     * notification Android adapter for list view
     */
    public class NotificationAdapter extends BaseAdapter {

        /**
         * Date format.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm");

        public int getCount() {
            // Dereferences notificationList, so a reload must have run before the list view asks
            // for rows.
            return notificationList.size();
        }

        public Object getItem(int position) {
            return notificationList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NotificationViewHolder viewHolder;
            // Cells without a holder tag are inflated afresh rather than reused.
            if (convertView == null || convertView.getTag() == null) {

                convertView = getLayoutInflater().inflate(
                        R.layout.e_lst_view_notifications, null);

                viewHolder = new NotificationViewHolder();
                viewHolder.dateView = (TextView) convertView
                        .findViewById(R.id.txt_notification_date);
                viewHolder.messageView = (TextView) convertView
                        .findViewById(R.id.txt_notification_message);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (NotificationViewHolder) convertView.getTag();

            }

            UpNotification not = notificationList.get(position);
            String txt = dateFormat.format(new Date(not
                    .getDate()));
            viewHolder.dateView.setText(txt);
            viewHolder.messageView.setText(not.getMessage());

            if (not.isViewedNotification()) {
                //Converting the typeface style to NORMAL
                viewHolder.messageView.setTypeface(null, Typeface.NORMAL);
            } else {
                //Converting to bold
                viewHolder.messageView.setTypeface(null, Typeface.BOLD);
            }

            return convertView;

        }

        public class NotificationViewHolder {
            public TextView dateView;
            public TextView messageView;
        }


    }

}
