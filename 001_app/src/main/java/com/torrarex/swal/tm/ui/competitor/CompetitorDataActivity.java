/*
 * Shows stored competitor records in a vertical RecyclerView, with a message when there are none,
 * and offers a menu action that opens a dialog for adding a record. onCreate reads the rows
 * returned by CompetitorDataRepository's DAO and prepared query and hands that list to the
 * adapter. The activity passes itself to AddCompetitorDialog as the CompetitorDialogHost.
 */
package com.torrarex.swal.tm.ui.competitor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.dao.CompetitorDataRepository;
import app.ui.competitor.dialog.AddCompetitorDialog;
import app.ui.competitor.dialog.CompetitorDialogHost;
import app.ui.competitor.list.CompetitorDataAdapter;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.CompetitorData;

import java.sql.SQLException;
import java.util.List;

public class CompetitorDataActivity extends AppCompatActivity
        implements CompetitorDialogHost
{

    /**
     * Holds the same list object the adapter displays, set in onCreate.
     */
    public List<CompetitorData> competitors;
    public CompetitorDataAdapter competitorAdapter;
    public CompetitorData selectedCompetitor;
    public TextView messageView;

    public CompetitorDataActivity()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_competitor_data);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Competitor Info");
        messageView = (TextView)findViewById(R.id.txt_msg);
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rv_competitor);
        competitorAdapter = new CompetitorDataAdapter();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false turns off reverse layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(competitorAdapter);
        CompetitorDataRepository repository = new CompetitorDataRepository(UpDatabase.getInsatnce());
        try
        {
            // The query runs on the calling thread inside onCreate. Its result is shared by
            // reference between competitors and the adapter's items, not copied.
            List list = repository.dao.query(repository.queryBuilder.prepare());
            competitors = list;
            competitorAdapter.items = list;
            competitorAdapter.notifyDataSetChanged();
            // The message shows only when there are no rows.
            if(competitorAdapter.getItemCount() > 0)
            {
                messageView.setVisibility(View.GONE);
                return;
            } else
            {
                messageView.setVisibility(View.VISIBLE);
                return;
            }
        }
        catch(SQLException e)
        {
            // On SQLException the method returns without touching competitors, the adapter items
            // or the message visibility.
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_add_competitor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // The up arrow calls onBackPressed and then finish, and the event is reported as handled.
        if(itemId == android.R.id.home)
        {
            onBackPressed();
            finish();
            return true;
        }
        if(itemId == R.id.action_add_cross)
        {
            // The dialog is constructed with this activity as both its context and its
            // CompetitorDialogHost. Nothing else is done with the instance here.
            new AddCompetitorDialog(this, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }
}
