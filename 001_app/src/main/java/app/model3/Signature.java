package app.model3;

import java.io.Serializable;

/**
 * Has no fields; it is the type passed to DataReceiver.deliver.
 */
public class Signature implements Serializable	 {
	public static final long serialVersionUID = 1L;

}
