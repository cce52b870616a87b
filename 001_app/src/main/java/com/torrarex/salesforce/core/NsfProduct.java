/*
 * Maps a row of the products table and keeps its brand reference pointing at the matching object
 * in the application's shared brand list. When that list is still loading, loadCustomAttributes
 * records the brand as missing and attaches this product as an observer. Once the last batch
 * arrives, initFromAttach or updateBatchLoaded swaps in the loaded brand, clears the missing mark
 * and detaches. The product also owns an SKU list, which persist and update reach after writing
 * the product itself.
 */
package com.torrarex.salesforce.core;

import app.main.SalesforceApplication;
import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable (tableName = "products")
public class NsfProduct extends BaseModel< NsfProduct > implements
		ModelObserver {
	final static public String	TAG					= NsfProduct.class.getSimpleName();

	public static final String	COLUMN_BRAND_NAME		= "brand_name";
	public static final String	COLUMN_ID_BRAND			= "id_brand";
	public static final String	COLUMN_IMG_PATH			= "img_path";
	public static final String	COLUMN_NAME				= "name";
	public static final String	COLUMN_PRODUCT_CODE		= "product_code";
	public static final String	COLUMN_PRODUCT_PRIORITY	= "product_priority";
	public static final String	COLUMN_UNIT_PRICE		= "unit_price";
	public static final String	COLUMN_UOM				= "uom";

	final static public int	STAGE_1			= 1;

	@DatabaseField (columnName = COLUMN_BRAND_NAME)
	public String		brandName;

	@DatabaseField (canBeNull = true, columnName = COLUMN_PRODUCT_CODE)
	public String			code;

	@DatabaseField (columnName = COLUMN_UNIT_PRICE)
	public Double			unitPrice;

	@DatabaseField (columnName = COLUMN_UOM)
	public String			uom;

	// Not Saved
	public Long			inventoryResouceId;

	@DatabaseField (canBeNull = false, columnName = COLUMN_ID_BRAND, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfBrand		brand;

	@DatabaseField (canBeNull = false, columnName = COLUMN_NAME)
	public String		name;

	// Like submitted and skuList below, this has no DatabaseField, so the ORM never stores it.
	public Double		quantity;

	public boolean		submitted			= true;

	public NsfSkuList		skuList;

	public NsfProduct () {
	}

	public NsfProduct ( long id ){
		super(id);
	}

	public NsfProduct ( int needId, long id){
		super(needId, id);
	}

	public NsfProduct ( long id, int needId, NsfBrand brand, String name ) {
		super( needId, id );
		this.brand = brand;
		this.name = name;
	}

	// Passes id and needId to super in the opposite order from the (int, long) constructor above.
	public NsfProduct ( long id, int needId) {
		super(id, needId);
	}

	
	/**
	 * Called by the brand list this product is attached to. Once its last
	 * batch is loaded, the loaded brand replaces ours and we detach.
	 */
	@Override
	public void initFromAttach ( Class clazz, Object ... args ) {
		if ( clazz == NsfBrandList.class ) {
			ModelList< NsfBrand > list = SalesforceApplication
					.getBrandList();
			// Hook the loaded brand
			if ( list.isLastBatch() ) {
				NsfBrand loadedBrand = list.getModelById( brand.getId() );
				if ( loadedBrand != null ) {
					brand = loadedBrand;
				}
				removeMissingModel( NsfBrand.class );
				list.detach( this );
			}
		}
	}

	// Creates the list on first use; unlike buildSkuList, it leaves the SKU's product field as it
	// is.
	public synchronized void addToSkuList ( NsfSku sku, boolean toPersist ) {
		if ( skuList == null ) {
			skuList = new NsfSkuList();
		}
		skuList.addToModelList( sku, toPersist );
	}
	
	// Links the SKU to this product before handing it to the list's buildModelList.
	public void buildSkuList (NsfSku sku){
		sku.setProduct( this );
		if ( skuList == null ) {
			skuList = new NsfSkuList();
		}
		skuList.buildModelList( sku );
	}

	public NsfBrand getBrand () {
		return brand;
	}

	public String getBrandName () {
		return brandName;
	}

	public String getCode () {
		return code;
	}

	public Long getInventoryResouceId () {
		return inventoryResouceId;
	}

	public String getName () {
		return name;
	}

	public Double getQuantity () {
		return quantity;
	}

	public NsfSkuList getSkuList () {
		return skuList;
	}

	public Double getUnitPrice () {
		return unitPrice;
	}

	public String getUom () {
		return uom;
	}

	public boolean isSubmitted () {
		return submitted;
	}
	
	// The lock covers only starting the thread; the detach itself runs on the new thread, outside
	// any lock, so the caller does not wait for it.
	synchronized static public void detachFrom(final ModelObserver observer, final ModelList< ? > list){
			new Thread(
					new Runnable() {
						
						@Override
						public void run () {
							list.detach( observer);
						}
					} ).start();
	}

	@Override
	public synchronized boolean  loadCustomAttributes ( int level ) {
		// Find brand
		ModelList<NsfBrand> brandList = SalesforceApplication.getBrandList();
		
		if(brand != null){
			// Only a fully loaded list is searched; if the id is still absent then, the current
			// brand object is kept and an error is logged.
			if ( brandList.isLastBatch() ) {
				NsfBrand loadedBrand = brandList.getModelById( brand
						.getId() );
				if ( loadedBrand != null ) {
					brand = loadedBrand;
				}
				else {
					Logger2.log( TAG, "Error loading the brand!" );
				}
			}
			else {
				// This object needs to wait for loading to complete
				addMissingModel( NsfBrand.class, level );
				brandList.attach( this );
			}
			return false;
		}
		else{
			return true;
		}
		
	}

	@Override
	public void persist () throws SQLException {
		// The product is written before its SKUs, each of which references it through its product
		// field.
		super.persist();
		if ( skuList != null ) {
			for ( ModelList.ModelIterator skuIterator = skuList.getIterator(); skuIterator
					.hasNext(); ) {
				NsfSku sku = ( NsfSku ) skuIterator.next();
				sku.persist();
			}
		}
	}

	public void setBrand ( NsfBrand brand ) {
		this.brand = brand;
	}

	public void setBrandName ( String brandName ) {
		this.brandName = brandName;
	}

	public void setCode ( String code ) {
		this.code = code;
	}

	public void setInventoryResouceId ( Long inventoryResouceId ) {
		this.inventoryResouceId = inventoryResouceId;
	}

	public void setName ( String name ) {
		this.name = name;
	}

	public void setQuantity ( Double quantity ) {
		this.quantity = quantity;
	}

	public void setSubmitted ( boolean submitted ) {
		this.submitted = submitted;
	}

	public void setUnitPrice ( Double unitPrice ) {
		this.unitPrice = unitPrice;
	}

	public void setUom ( String uom ) {
		this.uom = uom;
	}

	@Override
	public String toString () {
		return getName();
	}
	
	@Override
	public void update () throws SQLException {
		// Each SKU is updated as is, with no id check, unlike NsfPlannedTarget.update, which
		// persists children whose id is 0.
		super.update();
		if ( skuList != null ) {
			for ( ModelList.ModelIterator skuIterator = skuList.getIterator(); skuIterator
					.hasNext(); ) {
				NsfSku sku = ( NsfSku ) skuIterator.next();
				sku.update();
			}
		}
	}
	
	//Listen for master-list loading
	@Override
	public void updateBatchLoaded ( Class clazz, Class resourceClazz,
			List list, boolean isLastBatch ) {
		// Batches before the last are ignored; the brand lookup waits until both this callback and
		// the list itself report the last batch.
		if ( isLastBatch ) {
			if ( clazz == NsfBrandList.class ) {
				ModelList< NsfBrand > brandList = SalesforceApplication
						.getBrandList();
				if ( brandList.isLastBatch() ) {
					NsfBrand loadedBrand = brandList.getModelById( brand
							.getId() );
					if ( loadedBrand != null ) {
						brand = loadedBrand;
					}
					removeMissingModel( NsfBrand.class );
					// Detaching goes through detachFrom, so it runs on a separate thread rather
					// than inside this notification.
					detachFrom(this, brandList);
				}
			}
		}
	}

	// Single additions and removals are ignored; only batch completion drives the brand swap.
	@Override
	public void updateModelAdded ( Class clazz, Class resourceClazz,
			BaseModel model ) {
	}

	@Override
	public void updateModelRemoved ( Class clazz,
			Class resouceClazz, BaseModel model ) {
	}
}
