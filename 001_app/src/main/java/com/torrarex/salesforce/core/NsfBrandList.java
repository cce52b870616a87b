/*
 * List of brands with searches that walk the brand, product and SKU levels in list order and
 * return the first match. The product searches delegate to each brand's own lookup methods and so
 * take that brand's lock. The media searches and getSkus read the nested lists directly. Each
 * search returns null when nothing matches or the list is empty.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;
import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class NsfBrandList extends ModelList<NsfBrand> {

	public NsfBrandList() {
		super();
	}

	/**
	 * Brands without media are skipped; otherwise the media's resource id must equal
	 * mediaResourceId.
	 */
	public NsfBrand getBrandByMediaResourceId(long mediaResourceId) {
		NsfBrand brand = null;
		
		for (int i = 0; i < size(); i++) {
			brand = get(i);
			
			BaseModel media = brand.getMedia();
			if (media != null && media.getResourceId() == mediaResourceId) {
				return brand;
			}
		}
		return null;
	}

	/**
	 * Returns the matching product itself, taken from the first brand in list order whose product
	 * code equals productCode.
	 */
	public NsfProduct getBrandByProductCode(String productCode) {
		NsfProduct product = null;

		for (int i = 0; i < size(); i++) {
			NsfBrand brand = get(i);

			product = brand.getProductByCode(productCode);
			if (product != null) {
				return product;
			}
		}

		return product;
	}

	/**
	 * Returns the brand that owns the product with this resource id, not the product.
	 */
	public NsfBrand getBrandByProductResourceId(long productResourceId) {

		NsfBrand brand = null;

		for (int i = 0; i < size(); i++) {
			brand = get(i);

			NsfProduct product = brand.getProductByResourceId(productResourceId);
			if (product != null){
				return brand;
			}

		}
		return null;
	}

	public NsfProduct getProductById(long productId) {
		NsfProduct product = null;
		for (int i = 0; i < size(); i++) {
			NsfBrand brand = get(i);
			product = brand.getProductById(productId);
			if (product != null) {
				return product;
			}
		}
		return product;
	}

	public NsfProduct getProductByResourceId(long productResourceId) {
		NsfProduct product = null;

		for (int i = 0; i < size(); i++) {
			NsfBrand brand = get(i);

			product = brand.getProductByResourceId(productResourceId);
			if (product != null) {
				return product;
			}
		}

		return product;
	}
	
	/**
	 * Walks every brand, then product, then SKU, skipping SKUs without media; if two SKUs share a
	 * media resource id, the one reached first in that order wins.
	 */
	public NsfSku getSkuByMediaResourceId(long mediaResourceId) {
		for (int i = 0; i < size(); i++) {
			NsfBrand brand = get(i);
			ModelList<NsfProduct> productList = brand.getProductList();
			for (ModelIterator<NsfProduct> productIterator = productList.getIterator(); productIterator.hasNext();) {
				NsfProduct product = productIterator.next();
				for (ModelIterator<NsfSku> skuIterator = product.getSkuList().getIterator(); skuIterator.hasNext();) {
					NsfSku sku = skuIterator.next();
					BaseModel media = sku.getMedia();
					if (media != null && media.getResourceId() == mediaResourceId) {
						return sku;
					}
				}
			}
		}
		return null;
	}
	
	
	
	/**
	 * Flattens every SKU into a new list in brand, then product, then SKU order; for example,
	 * brands with 2 and 3 SKUs give 5 entries, with the first brand's SKUs first.
	 */
	public List<NsfSku> getSkus() {
		List<NsfSku> skus = new ArrayList<NsfSku>();

		// Sizes are read once before each loop, so the counts are fixed when the walk starts.
		int numOfBrands = this.size();
		for (int brandIndex = 0; brandIndex < numOfBrands; brandIndex++) {
			NsfBrand brand = this.get(brandIndex);

			ModelList<NsfProduct> products = brand.getProductList();
			int numOfProducts = brand.getProductList().size();
			for (int productIndex = 0; productIndex < numOfProducts; productIndex++) {
				NsfProduct product = products.get(productIndex);

				ModelList<NsfSku> skuList = product.getSkuList();
				int numOfSKUs = skuList.size();
				for (int skuIndex = 0; skuIndex < numOfSKUs; skuIndex++) {
					NsfSku sku = skuList.get(skuIndex);
					skus.add(sku);
				}
			}
		}

		return skus;

	}

}
