package app.report2;

/**
 * Mutable pair of an integer id and a display label.
 */
public class NamedId {
	
	public String label;
	public int id;
	
	public NamedId(int id, String label) {
		this.label = label;
		this.id = id;
	}

}
