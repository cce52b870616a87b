/*
 * Validates the quantity typed into an AddProductDialog, writes it into the host activity's
 * allotted items, then dismisses the dialog. Checks run in order: a product must be picked or be
 * under edit, the text must differ from the starting quantity, a submitted product may not drop
 * below its previous quantity, and the value must be non-empty and non-zero. Each failure shows a
 * toast and leaves the dialog open. A newly picked product is added or merged by code, while an
 * edited one has its quantity replaced at the dialog's position.
 */
package app.product.dialog;

import android.view.View;
import android.widget.Toast;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

import java.util.HashMap;

public class SubmitProductClickListener  implements View.OnClickListener {

    public final AddProductDialog dialog;

    public SubmitProductClickListener(AddProductDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.selectedProduct == null && dialog.product == null) {
            Toast.makeText(dialog.context, "Please select product.", Toast.LENGTH_SHORT).show();
            return;
        }
        String quantity = dialog.quantityInput.getText().toString().trim();

        if (quantity.equals(dialog.previousQuantity)) {
            Toast.makeText(dialog.context, "Please update the quantity.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The isEmpty test keeps Double.valueOf from parsing an empty string here. For example, a
        // submitted product opened with 5 rejects 3 but accepts 5.5.
        if (dialog.product != null && dialog.product.isSubmitted()
                && dialog.previousQuantity != null
                && !quantity.isEmpty()
                && Double.valueOf(quantity) < Double.valueOf(dialog.previousQuantity)) {
            Toast.makeText(dialog.context, "Quantity should be greater than previous quantity.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (quantity.isEmpty()) {
            Toast.makeText(dialog.context, "Please add quantity.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Catches a zero written in any form, such as 0 or 0.00, that got past the empty test.
        if (Double.valueOf(quantity) == 0.0) {
            Toast.makeText(dialog.context, "Please add quantity.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (dialog.selectedProduct != null) {
            // A newly picked product is marked not submitted, so a later edit of a new entry is
            // not held to the no-decrease rule.
            dialog.selectedProduct.setSubmitted(false);
            NsfProduct newProduct = dialog.selectedProduct;
            Double addedQuantity = Double.valueOf(quantity);
            // The host must be a DemoMaterialActivity; the cast fails for any other
            // ProductListHost.
            DemoMaterialActivity activity = (DemoMaterialActivity) dialog.host;
            boolean alreadyAdded = false;
            int existingIndex = -1;
            // Look for an existing entry with the same product code
            for (int i = 0; i < activity.allottedItems.size(); i++) {
                NsfProduct entryProduct = (NsfProduct) activity.allottedItems.get(i).get("Product");
                if (entryProduct != null && newProduct.getCode().equalsIgnoreCase(entryProduct.getCode())) {
                    alreadyAdded = true;
                    existingIndex = i;
                }
            }
            // There is no break in the search, so the last matching entry is merged. Merging adds
            // to the stored quantity, e.g. 3 stored plus 2 entered gives 5. pendingNames only
            // grows for a new entry.
            if (alreadyAdded) {
                NsfProduct entryProduct = (NsfProduct) activity.allottedItems.get(existingIndex).get("Product");
                double currentQuantity = entryProduct.getQuantity();
                Double totalQuantity = addedQuantity + currentQuantity;
                entryProduct.setQuantity(totalQuantity);
                // The Product and Quantity keys of the entry are both updated so they hold the
                // same total.
                activity.allottedItems.get(existingIndex).put("Product", entryProduct);
                activity.allottedItems.get(existingIndex).put("Quantity", totalQuantity);
            } else {
                HashMap<String, Object> entry = new HashMap<>();
                entry.put("Product", newProduct);
                entry.put("Quantity", addedQuantity);
                activity.allottedItems.add(entry);
                activity.pendingNames.add(newProduct.getBrandName());
            }
            activity.allottedAdapter.notifyDataSetChanged();
        } else if (dialog.product != null) {
            DemoMaterialActivity activity = (DemoMaterialActivity) dialog.host;
            NsfProduct entryProduct = (NsfProduct) activity.allottedItems.get(dialog.position).get("Product");
            entryProduct.setQuantity(Double.valueOf(quantity));
            activity.allottedItems.get(dialog.position).put("Product", entryProduct);
            activity.allottedItems.get(dialog.position).put("Quantity", Double.valueOf(quantity));
            activity.allottedAdapter.notifyDataSetChanged();
        }

        // Reached only after every check has passed; each early return above keeps the dialog open
        // so the input can be corrected.
        dialog.dismiss();
    }
}
