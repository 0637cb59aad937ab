package be.obvovik.jc.core;

/**
 * Plain result holder; the fields keep their defaults until they are filled in.
 */
public class JCInsertResult
{

	/** audit number of the inserted record */
	public int auditno = 0;

	/** ICRF of the inserted record */
	public String icrf = "";

	/** contains the auditrecord that has been inserted. */
    public AuditRecord auditrec = null;

	public String datasetname = "";
}
