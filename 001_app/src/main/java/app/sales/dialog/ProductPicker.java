/*
 * Lets the user pick one active product from a searchable list dialog and hands it to a
 * ProductCallback. show validates through the callback, loads active products sorted by name and
 * fills the dialog's list. A tap calls addProduct, and closing the dialog by any route calls
 * clearSelection.
 */
package app.sales.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.listeners.ProductCallback;
import app.report2.DialogUtils;

public class ProductPicker {
    public Context context;
    public NsfProduct selected;
    public List<NsfProduct> products;
    public ProductCallback callback;
    /**
     * Orders products by name, ignoring case, so "apple" sorts before "Banana" rather than by
     * character code.
     */
    public Comparator<NsfProduct> byName = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            NsfProduct p1 = (NsfProduct) o1;
            NsfProduct p2 = (NsfProduct) o2;
            return p1.getName().compareToIgnoreCase(p2.getName());
        }
    };

    public ProductPicker(Context context, ProductCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        // If validate throws, no query runs and no dialog appears.
        callback.validate();
        OrmLiteSqliteOpenHelper helper = UpDatabase.getInsatnce();
        try {
            Dao<NsfProduct, Long> dao = helper.getDao(NsfProduct.class);
            QueryBuilder<NsfProduct, Long> qb = dao.queryBuilder();
            // Only rows whose active column is true are listed, and products keeps the sorted
            // result.
            qb.where().eq("active", true);
            PreparedQuery<NsfProduct> qr = qb.prepare();
            products = dao.query(qr);
            Collections.sort(products, byName);
        } catch (SQLException ex) {
            ex.getMessage();
        }
        final ListView listView;
        final Dialog dialog = ((DialogUtils) null).createSearchDialog(
                context.getResources().getString(R.string.select_product),
                context.getResources().getString(R.string.search_product), context);
        // The list is found by the id list_villages in the dialog's layout, and the ArrayAdapter
        // shows each product through its toString.
        listView = (ListView) dialog.findViewById(R.id.list_villages);
        listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, products));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dialog.setCancelable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read from the adapter rather than from products, so position refers
                // to the list as displayed.
                selected = (NsfProduct) listView.getAdapter().getItem(position);
                if(selected!=null) {
                    callback.addProduct(selected);
                }
                // The dialog closes after every tap, even when nothing is added.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // This also runs after a product is added, because dismiss follows addProduct, so
                // clearSelection comes last on every path.
                callback.clearSelection();
            }
        });
        listView.requestFocus();
        dialog.show();

    }
}
