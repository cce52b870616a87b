/*
 * Brand row in the "brands" table that also holds an in-memory tree of its products, each with its
 * own SKU list. loadCustomAttributes fills that tree at stage 1. It queries the products that
 * reference this brand, loads the SKUs for each product, and then swaps the media reference for a
 * freshly found row. persist and update handle the brand row first and then each product in the
 * list. Lookups and add methods run under this object's monitor, and removeSku finds the owning
 * product by resource id before deleting from its SKU list.
 */
package com.torrarex.salesforce.core;

import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "brands")
public class NsfBrand extends BaseModel<NsfBrand> {

	public final static String	TAG								= NsfBrand.class.getSimpleName();

	public static final String						COLUMN_ID_DIVISION				= "id_division";
	public static final String						COLUMN_BRAND_NAME				= "brand_name";
	public static final String						COLUMN_ID_THUMB_MEDIA				= "id_thumb_media";
	public static final String						COLUMN_ID_MEDIA				= "id_media";
	public static final String						COLUMN_BRAND_IMAGE_PATH			= "img_path";

	/**
	 * Nullable foreign key to the division, neither auto-created nor auto-refreshed, so after a
	 * query ORMLite fills in only the division's id.
	 */
	@DatabaseField(columnName = COLUMN_ID_DIVISION, foreign = true, canBeNull = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfDivision division;

	/**
	 * Nullable foreign key to the media; foreignAutoCreate lets ORMLite insert a media row that
	 * has no id yet when the brand is saved, but without refresh only the id is read back.
	 */
	@DatabaseField(columnName = COLUMN_ID_MEDIA, foreign = true, canBeNull = true, foreignAutoCreate = true, foreignAutoRefresh = false)
	public NsfMedia media;

	@DatabaseField(columnName = COLUMN_BRAND_NAME, canBeNull = false)
	public String brandName;

	/**
	 * Not a database column: it is filled by loadCustomAttributes or the add methods and is
	 * written out through persist and update.
	 */
	public NsfProductList						productList;

	public final static int	STAGE_1								= 1;

	/**
	 * Every constructor starts with an empty product list, so the lookup and save loops have a
	 * list to walk.
	 */
	public NsfBrand() {
		productList = new NsfProductList();
	}

	/**
	 * The back-reference to this brand is set before the product joins the list, so each listed
	 * product points at its owner.
	 */
	private void buildProductList(NsfProduct product) {
		product.setBrand(this);
		productList.buildModelList(product);
	}

	public synchronized void addToProductList(NsfProduct product, boolean skipAlreadyExists) {
		productList.addToModelList(product, skipAlreadyExists);
	}

	/**
	 * The brand is only the lock here; the SKU goes into the product's own list.
	 */
	public synchronized void addToSkuList(NsfProduct product, NsfSku sku, boolean skipAlreadyExists) {
		product.addToSkuList(sku, skipAlreadyExists);
	}

	public String getBrandName() {
		return brandName;
	}

	public NsfDivision getDivision() {
		return division;
	}

	public NsfMedia getMedia() {
		return media;
	}
	
	/**
	 * Linear scan that returns the first product whose code equals productCode; products with a
	 * null code are skipped, and a null productCode matches nothing, giving null.
	 */
	public synchronized NsfProduct getProductByCode(String productCode) {
		if (productList != null) {
			for (int i = 0; i < productList.size(); i++) {
				NsfProduct product = productList.get(i);
				if (product.getCode() != null && product.getCode().equals(productCode)) {
					return product;
				}
			}
		}
		return null;
	}

	public synchronized NsfProduct getProductById(long id) {
		return productList.getModelById(id);
	}

	public synchronized NsfProduct getProductByResourceId(long id) {
		return productList.getModelByResourceId(id);
	}

	public NsfProductList getProductList() {
		return productList;
	}

	@Override
	public boolean loadCustomAttributes(int stage) throws SQLException {
		synchronized (this) {
			// Only stage 1 loads anything; any other stage returns true with nothing loaded.
			if (stage == STAGE_1) {
				Where<NsfProduct, Long> productWhere = BaseModel.getWhere(NsfProduct.class);
				// Filtering by the brand object lets ORMLite compare the id_brand column with this
				// brand's id.
				productWhere.eq("id_brand", this);
				for (NsfProduct product : BaseModel.findAll(NsfProduct.class, productWhere)) {
					Where<NsfSku, Long> skuWhere = BaseModel.getWhere(NsfSku.class);
					skuWhere.eq("id_product", product.getId());
					for (NsfSku sku : BaseModel.findAll(NsfSku.class, skuWhere)) {
						// SKUs are attached to each product before the product is added to this
						// brand's list.
						product.buildSkuList(sku);
					}
					buildProductList(product);
					Logger2.log(TAG, "Loading product " + product + " for brand = " + getId() );
				}
				// The stored media holds only an id, so the full row is fetched by that id; if no
				// row is found, the id-only object is kept.
				if (media != null) {
					NsfMedia media = BaseModel.find(NsfMedia.class, this.media.getId());
					if (media != null) {
						setMedia(media);
					}
				}
			}
		}
		return true;
	}

	@Override
	public void persist() throws SQLException {
		// The brand row is written before its products, and each product saves itself through its
		// own persist.
		super.persist();
		for (NsfProductList.ModelIterator<NsfProduct> iterator = this.productList.getIterator(); iterator.hasNext();) {
			NsfProduct product = iterator.next();
			product.persist();
		}

	}

	public void removeProduct(NsfProduct product) {
		this.productList.deleteModelFromModelList(product);
	}

	public void removeSku(NsfSku sku) {
		if (sku != null) {
			// The product is found by the SKU's product resource id, so the delete acts on the
			// instance held in this brand's list rather than the SKU's own reference.
			NsfProduct product = getProductByResourceId(sku.getProduct().getResourceId());
			ModelList<NsfSku> skuList = product.getSkuList();
			skuList.deleteModelFromModelList(sku);
		}
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setDivision(NsfDivision division) {
		this.division = division;
	}

	public void setMedia(NsfMedia media) {
		this.media = media;
	}

	public void setProductList(NsfProductList productList) {
		this.productList = productList;
	}

	@Override
	public void update() throws SQLException {
		super.update();
		for (NsfProductList.ModelIterator<NsfProduct> iterator = this.productList.getIterator(); iterator.hasNext();) {
			NsfProduct product = iterator.next();
			product.update();
		}

	}

	/**
	 * The two id/resourceId constructors differ only in argument order, and each forwards the
	 * values in that same order to the superclass.
	 */
	public NsfBrand(int resourceId, long id) {
		super(resourceId, id);
		productList = new NsfProductList();
	}

	public NsfBrand(long id, int resourceId) {
		super(id, resourceId);
		productList = new NsfProductList();
	}

	/**
	 * The id comes first here but is passed to the superclass as (resourceId, id).
	 */
	public NsfBrand(long id, int resourceId, String brandName, NsfDivision division, NsfMedia media) {
		super(resourceId, id);
		this.division = division;
		this.brandName = brandName;
		this.media = media;
		productList = new NsfProductList();
	}

}
