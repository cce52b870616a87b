/*
 * Plain serializable holder of text, city, party names and two Double credit figures; it has no
 * behaviour and no null checks.
 */
package app.model3;

import java.io.Serializable;

public class Note implements Serializable {
	public static final long serialVersionUID = 1L;
	public String text;
	public String city;
	public String billToParty;
	public String shipToParty;
	public Double availableCreditLimit;
	public Double balanceCreditLimit;
}
