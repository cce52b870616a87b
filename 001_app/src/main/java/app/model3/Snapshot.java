package app.model3;

import java.io.Serializable;
import java.util.List;

/**
 * The sales-order list filter and page; the explicit serialVersionUID keeps its stream identity fixed.
 */
public class Snapshot implements Serializable {
	public static final long serialVersionUID = 1L;
	public Long employeeId;
	public List<String> territories;
	public Long fromDate;
	public Long toDate;
	public String distributorName;
	public String sapOrderId;
	public String invoiceNumber;
	public int limit;
	public int offset;
}
