/*
 * Adds an NsfProduct, clears the selection, or triggers validation.
 */
package app.listeners;

import com.torrarex.salesforce.core.NsfProduct;

public interface ProductCallback {
	void addProduct(NsfProduct product);
	void clearSelection();
	void validate();
}
