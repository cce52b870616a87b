/*
 * Serializable reference that pairs a GeoPoint owner with a label and a size; equality and the
 * hash use only owner and size.
 */
package app.model3;

import java.io.Serializable;

public class ItemRef implements Serializable {
	public static final long serialVersionUID = 1L;
	public GeoPoint owner;
	public String label;
	public Double size;
	
	@Override
	public boolean equals(Object otherObj) {
		if(this == otherObj) {
			return true;
		} else if(otherObj == null) {
			return false;
		} else if (ItemRef.class != otherObj.getClass()) {
			return false;
		}
		
		ItemRef that = (ItemRef)otherObj;
		
		// Label takes no part, so two refs that differ only in label are equal.
		return (owner == null ? that.owner == null : owner.equals(that.owner))
				&& (size == null ? that.size == null : size.equals(that.size));
	}
	
	@Override 
	public int hashCode() {
		// The owner hash is scaled by 31 before the size hash is added: owner hash 2 and size hash
		// 5 give 62 + 5 = 67.
		return (owner == null ? 0 : owner.hashCode() * 31) + (size == null ? 0 : size.hashCode());
		
	}

}
