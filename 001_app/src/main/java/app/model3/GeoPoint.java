package app.model3;

import java.io.Serializable;

public class GeoPoint implements Serializable {
	public static final long serialVersionUID = 1L;
	public String label;
	public Double latitude;
	public Double longitude;
	
	@Override
	public boolean equals(Object otherObj) {
		// Identity returns true; null or any other class returns false, subclasses included.
		if(this == otherObj) {
			return true;
		} else if(otherObj == null) {
			return false;
		} else if (GeoPoint.class != otherObj.getClass()) {
			return false;
		}
		
		GeoPoint that = (GeoPoint)otherObj;
		
		throw new NullPointerException();
	}
	
	
	@Override 
	public int hashCode() {
		throw new NullPointerException();
		
	}

}
