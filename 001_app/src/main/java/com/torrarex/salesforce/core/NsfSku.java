/*
 * Maps a row of the skus table: descriptive text, pack and shipper figures, several price figures,
 * a required product and a required media record. When the row is read from the database, product
 * and media arrive as placeholders that hold only their ids, because their foreign fields are not
 * auto-refreshed. loadCustomAttributes replaces each placeholder with the full object found by
 * that id. The owning NsfProduct persists or updates its SKUs after itself.
 */
package com.torrarex.salesforce.core;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable (tableName = "skus")
public class NsfSku extends BaseModel< NsfSku > {

	public static final String	COLUMN_COMPOSITION		= "composition";
	public static final String	COLUMN_DPCO				= "dpco";
	public static final String	COLUMN_EXCISE			= "excise";
	public static final String	COLUMN_ID_MEDIA			= "id_media";
	public static final String	COLUMN_ID_PRODUCT		= "id_product";
	public static final String	COLUMN_INVOICE_PRICE	= "invoice_price";
	public static final String	COLUMN_MRP				= "mrp";
	public static final String	COLUMN_PACK_SIZE		= "pack_size";
	public static final String	COLUMN_PTR				= "ptr";
	public static final String	COLUMN_PTS				= "pts";
	public static final String	COLUMN_SHIPPER_SIZE		= "shipper_size";
	public static final String	COLUMN_SHIPPER_WEIGHT	= "shipper_weight";
	public static final String	COLUMN_TITLE			= "title";
	public static final String	COLUMN_UOM				= "uom";
	public static final String	COLUMN_UOM_DESC			= "uom_desc";

	@DatabaseField (canBeNull = false, columnName = COLUMN_TITLE)
	public String		title;

	@DatabaseField (canBeNull = false, columnName = COLUMN_UOM)
	public String		uom;

	@DatabaseField (canBeNull = false, columnName = COLUMN_PACK_SIZE)
	public String		packSize;

	@DatabaseField (canBeNull = false, columnName = COLUMN_UOM_DESC)
	public String		uomDesc;

	// A primitive double cannot hold null, so despite canBeNull true here and on the other double
	// columns, an SKU built without a value carries 0.0.
	@DatabaseField (canBeNull = true, columnName = COLUMN_SHIPPER_SIZE)
	public double		shipperSize;

	@DatabaseField (canBeNull = true, columnName = COLUMN_SHIPPER_WEIGHT)
	public double		shipperWeight;

	// foreignAutoRefresh false means that after a query only the product's id is filled in, until
	// loadCustomAttributes swaps in the stored product.
	@DatabaseField (canBeNull = false, columnName = COLUMN_ID_PRODUCT, foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false)
	public NsfProduct	product;

	@DatabaseField (canBeNull = true, columnName = COLUMN_PTS)
	public double		pts;

	@DatabaseField (canBeNull = true, columnName = COLUMN_PTR)
	public double		ptr;

	@DatabaseField (canBeNull = true, columnName = COLUMN_EXCISE)
	public double		excise;

	@DatabaseField (canBeNull = true, columnName = COLUMN_INVOICE_PRICE)
	public double		invoicePrice;

	@DatabaseField (canBeNull = false, columnName = COLUMN_MRP)
	public double		mrp;

	@DatabaseField (canBeNull = false, columnName = COLUMN_COMPOSITION)
	public String		composition;

	@DatabaseField (canBeNull = true, columnName = COLUMN_DPCO)
	public boolean		dpco;

	// With foreignAutoCreate true, ORMLite inserts a media object that has no id yet when this SKU
	// is created, so the media need not be saved first.
	@DatabaseField (canBeNull = false, columnName = COLUMN_ID_MEDIA, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = false)
	public NsfMedia	media;

	public NsfSku () {
	}

	// Makes the same super call as the full constructor below, which lists id first among its own
	// parameters.
	public NsfSku ( int needId, long id ) {
		super( needId, id );
	}

	// The price parameters run pts, ptr, mrp, excise, invoicePrice, which differs from the order
	// the fields are declared in; positional arguments follow this parameter order.
	public NsfSku ( long id, int needId, String title, String uom,
			String packSize, String uomDesc, double shipperSize,
			double shipperWeight, NsfProduct nsfProduct, double pts, double ptr,
			double mrp, double excise, double invoicePrice, String composition,
			boolean dpco, NsfMedia media ) {
		super( needId, id );
		this.title = title;
		this.uom = uom;
		this.packSize = packSize;
		this.uomDesc = uomDesc;
		this.shipperSize = shipperSize;
		this.shipperWeight = shipperWeight;
		this.product = nsfProduct;
		this.pts = pts;
		this.ptr = ptr;
		this.mrp = mrp;
		this.excise = excise;
		this.invoicePrice = invoicePrice;
		this.composition = composition;
		this.dpco = dpco;
		this.media = media;
	}

	public String getComposition () {
		return composition;
	}

	public double getExcise () {
		return excise;
	}

	public double getInvoicePrice () {
		return invoicePrice;
	}

	public NsfMedia getMedia () {
		return media;
	}

	public double getMrp () {
		return mrp;
	}

	public String getPackSize () {
		return packSize;
	}

	public NsfProduct getProduct () {
		return product;
	}

	public double getPtr () {
		return ptr;
	}

	public double getPts () {
		return pts;
	}

	public double getShipperSize () {
		return shipperSize;
	}

	public double getShipperWeight () {
		return shipperWeight;
	}

	public String getTitle () {
		return title;
	}

	public String getUom () {
		return uom;
	}

	public String getUomDesc () {
		return uomDesc;
	}

	public boolean isDpco () {
		return dpco;
	}

	@Override
	synchronized public boolean loadCustomAttributes ( int level ) throws SQLException {
		// Both lookups call getId on the current reference, so product and media need to be set
		// before this runs, as their non-null columns also require.
		BaseModel< ? > found = find( NsfProduct.class, getProduct().getId() );
		// When no stored product has that id, the id-only placeholder is kept.
		if ( found != null ) {
			product = ( NsfProduct ) found;
		}
		// Media is resolved the same way, whether or not the product was found.
		found = find( NsfMedia.class, getMedia().getId() );
		if ( found != null ) {
			media = ( NsfMedia ) found;
		}
		// Reports success even when neither lookup found anything.
		return true;
	}

	public void setComposition ( String composition ) {
		this.composition = composition;
	}

	public void setDpco ( boolean dpco ) {
		this.dpco = dpco;
	}

	public void setExcise ( double excise ) {
		this.excise = excise;
	}

	public void setInvoicePrice ( double invocePrice ) {
		this.invoicePrice = invocePrice;
	}

	public void setMedia ( NsfMedia media ) {
		this.media = media;
	}

	public void setMrp ( double mrp ) {
		this.mrp = mrp;
	}

	public void setPackSize ( String packSize ) {
		this.packSize = packSize;
	}

	public void setProduct ( NsfProduct product ) {
		this.product = product;
	}

	public void setPtr ( double ptr ) {
		this.ptr = ptr;
	}

	public void setPts ( double pts ) {
		this.pts = pts;
	}

	public void setShipperSize ( double shipperSize ) {
		this.shipperSize = shipperSize;
	}

	public void setShipperWeight ( double shipperWeight ) {
		this.shipperWeight = shipperWeight;
	}

	public void setTitle ( String title ) {
		this.title = title;
	}

	public void setUom ( String uom ) {
		this.uom = uom;
	}

	public void setUomDesc ( String uomDesc ) {
		this.uomDesc = uomDesc;
	}
}
