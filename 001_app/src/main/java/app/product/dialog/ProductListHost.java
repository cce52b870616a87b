/*
 * Declares an empty type for the dialog's host; SubmitProductClickListener casts that host to
 * DemoMaterialActivity.
 */
package app.product.dialog;

public interface ProductListHost {
}
