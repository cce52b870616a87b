/*
 * Builds and shows a non-cancelable dialog for adding a product with a quantity, or for changing
 * the quantity of a product already in a list. The constructor loads active products from the
 * database and drops those whose code matches an entry in existingProducts. It then sets up the
 * views and passes all later work to three click listeners that read this dialog's public fields.
 * ProductListClickListener fills selectedProduct, SubmitProductClickListener writes results into
 * the host, which it treats as a DemoMaterialActivity, and CloseDialogClickListener dismisses the
 * dialog.
 */
package app.product.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddProductDialog extends Dialog {
    public final ProductListHost host;
    /**
     * Products already in the host's list. The constructor reads its size, so it must be non-null,
     * and any product whose code appears here is left out of the picker.
     */
    public List<NsfProduct> existingProducts;
    /**
     * Active products still offered in the picker, in the same order as the labels
     * ProductListClickListener builds, so a picked index maps straight into this list.
     */
    public List<NsfProduct> products;
    public boolean editMode;
    /**
     * Product being edited. In edit mode it must be non-null, since its brand name labels the
     * picker button.
     */
    public final NsfProduct product;
    public Context context;
    public TextView titleView;
    public Button productListButton;
    public Button submitButton;
    public ImageView closeButton;
    public EditText quantityInput;
    public NsfProduct selectedProduct;
    /**
     * Quantity text the dialog opened with. Submitting the same trimmed text is rejected as no
     * change.
     */
    public final String previousQuantity;
    /**
     * Index of the edited entry in the host's allotted items, used only on the edit path of
     * submit.
     */
    public int position;

    public AddProductDialog(@NonNull Context context,
                            ProductListHost host,
                            List<NsfProduct> existingProducts,
                            boolean editMode,
                            NsfProduct product,
                            String quantity,
                            int position
    ) {
        super(context);
        this.host = host;
        this.context = context;
        this.existingProducts = existingProducts;
        this.editMode = editMode;
        this.product = product;
        this.previousQuantity = quantity;
        this.position = position;

        setContentView(R.layout.dialog_add_product);
        setCancelable(false);

        // The dialog shows itself from its own constructor, so callers create it without calling
        // show().
        show();

        OrmLiteSqliteOpenHelper databaseHelper = UpDatabase.getInsatnce();
        try {
            Dao<NsfProduct, String> productDao = databaseHelper.getDao(NsfProduct.class);
            QueryBuilder<NsfProduct, String> queryBuilder = productDao.queryBuilder();
            Where<NsfProduct, String> where = queryBuilder.where();
            where.eq("active", true);
            PreparedQuery<NsfProduct> query = queryBuilder.prepare();
            products = productDao.query(query);
        } catch (SQLException e) {
            // falls back to an empty product list below
        }
        // A failed query leaves products null, and an empty list keeps the loops below and the
        // picker working.
        if (products == null) {
            this.products = new ArrayList<>();
        }
        // Drops any offered product whose code equals an existing entry's code. For example,
        // existing [A] with active [A, B] leaves [B], so only products not yet added can be
        // picked.
        for (int i = 0; i < existingProducts.size(); i++) {
            String code = existingProducts.get(i).getCode();
            for (int j = 0; j < products.size(); j++) {
                if (code.equals(products.get(j).getCode())) {
                    products.remove(j);
                }
            }
        }

        titleView = findViewById(R.id.txt_add_product_title);
        productListButton = findViewById(R.id.btn_product_list);
        submitButton = findViewById(R.id.btn_submit);
        closeButton = findViewById(R.id.iv_close);
        quantityInput = findViewById(R.id.edt_add_product);

        // Edit mode locks the product: the picker button stops responding, loses its drawables and
        // shows the product's brand name, and the quantity field is pre-filled.
        if (editMode) {
            titleView.setText(R.string.txt_edit_product_quantity);
            productListButton.setClickable(false);
            productListButton.setCompoundDrawables(null, null, null, null);
            productListButton.setText(product.getBrandName());
            quantityInput.setText(quantity);
        } else {
            productListButton.setOnClickListener(new ProductListClickListener(this));
        }


        submitButton.setOnClickListener(new SubmitProductClickListener(this));

        closeButton.setOnClickListener(new CloseDialogClickListener(this));
    }
}
