/*
 * Serializable point record whose identity rests on code alone: equals and hashCode both compare
 * only code, null-safely, so label and the Double fields never affect equality.
 */
package app.model3;

import java.io.Serializable;

public class GeoPoint implements Serializable {
	public static final long serialVersionUID = 1L;
	public String code;
	public String productCode;
	public String label;
	// unit price
	public Double latitude;
	// stock available
	public Double longitude;
	
	@Override
	public boolean equals(Object otherObj) {
		if(this == otherObj) {
			return true;
		} else if(otherObj == null) {
			return false;
		} else if (GeoPoint.class != otherObj.getClass()) {
			return false;
		}
		
		GeoPoint that = (GeoPoint)otherObj;
		
		// Two points whose code is null count as equal.
		return code == null ? that.code == null : code.equals(that.code);
	}
	
	
	@Override 
	public int hashCode() {
		// A null code hashes to 0, which keeps the hash consistent with equals.
		return code == null ? 0 : code.hashCode();
		
	}

}
