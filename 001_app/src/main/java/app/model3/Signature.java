package app.model3;

import java.io.Serializable;

/**
 * A cancellation reason; it is the type passed to DataReceiver.deliver.
 */
public class Signature implements Serializable	 {
	public static final long serialVersionUID = 1L;
	public Long id;
	public String name;

}
