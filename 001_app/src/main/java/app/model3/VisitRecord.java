/*
 * Serializable visit line whose identity is the pair of its header GeoPoint and its secondaryRef
 * ItemRef; amounts, labels, flags, remark and primaryRef are ignored by equals and hashCode, so
 * records that differ only in those collide in sets and maps.
 */
package app.model3;

import java.io.Serializable;

public class VisitRecord implements Serializable {
	public static final long serialVersionUID = 1L;

	public GeoPoint header;
	public Signature location;
	public Double amount;
	public Double total;
	public ItemRef primaryRef;
	public String label;
	public ItemRef secondaryRef;
	public boolean active;

	public String remark;

	@Override
	public boolean equals(Object otherObj) {
		if(this == otherObj) {
			return true;
		} else if(otherObj == null) {
			return false;
		} else if (VisitRecord.class != otherObj.getClass()) {
			return false;
		}
		
		VisitRecord that = (VisitRecord)otherObj;
		
		// Headers are compared null-safely first, and a mismatch returns false before secondaryRef
		// is looked at.
		if(this.header == null) {
			if (that.header != null) {
				return false;
			}
		} else if(!this.header.equals(that.header)) {
			return false;
		}
				
		if(this.secondaryRef == null) {
			return that.secondaryRef == null;
		}

		return this.secondaryRef.equals(that.secondaryRef);
	}
	
	@Override
	public int hashCode() {
		// With header hash 3 and secondaryRef hash 4 this gives 3 * 17 + 4 = 55; a null header
		// contributes 0.
		if(secondaryRef != null) {
			return (header == null ? 0 : header.hashCode())*17 + secondaryRef.hashCode();
		} else {
			// Every record without a secondaryRef hashes to 0, which still agrees with equals
			// because equal records share the same secondaryRef nullness.
			return 0;
		}
		
	}
}
