package app.model3;

import java.io.Serializable;

/**
 * Has no state; the explicit serialVersionUID keeps its stream identity fixed.
 */
public class Snapshot implements Serializable {
	public static final long serialVersionUID = 1L;
}
