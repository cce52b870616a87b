/*
 * Serializable class with no fields besides its serialVersionUID.
 */
package app.model3;

import java.io.Serializable;

public class Placeholder implements Serializable {
	public static final long serialVersionUID = 1L;
}
