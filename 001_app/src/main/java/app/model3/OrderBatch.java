/*
 * Serializable data holder that nests a Note header, a list of VisitRecord items and a Signature
 * beside plain status, amount and identifier fields; it has no logic of its own.
 */
package app.model3;

import java.io.Serializable;
import java.util.List;

public class OrderBatch implements Serializable {
	public static final long serialVersionUID = 1L;
	public Note header;
	public String status;
	public Double amount;
	public List<VisitRecord> items;

	public Long version;
	public String code;
	public Long batchId;
	public Long employeeId;
	public Signature reason;
}
