package app.model3;

import java.io.Serializable;

public class ItemRef implements Serializable {
	public static final long serialVersionUID = 1L;
	public GeoPoint owner;
	
	@Override
	public boolean equals(Object otherObj) {
		// Identity returns true; null or any other class returns false, subclasses included.
		if(this == otherObj) {
			return true;
		} else if(otherObj == null) {
			return false;
		} else if (ItemRef.class != otherObj.getClass()) {
			return false;
		}
		
		ItemRef that = (ItemRef)otherObj;
		
		throw new NullPointerException();
	}
	
	@Override 
	public int hashCode() {
		throw new NullPointerException();
		
	}

}
