/*
 * Parses query strings with ParsedQuery.getParsedQuery and checks the ObjectInfo, fields,
 * condition tree, order and lock type it yields. An object query gives an ObjectInfo and null
 * fields, and a field query gives fields and a null ObjectInfo. A bracketed prefix such as
 * [ds.grp] names the dataset and group. Parse failures come out as DataProviderException, whose
 * message holds the grammar error or, for a character the lexer cannot read, a TokenMgrError.
 */
package be.obvovik.datalayer.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.jc.core.AuditFile;

import org.junit.jupiter.api.Test;

/**
 * The query strings of the data layer (ServerManager -cmd executequery, DLConnector, the archive)
 * parsed by the DLQuery grammar into ObjectInfo, Field and Query objects.
 */
class ParsedQueryTest {

	/**
	 * Dataset dataset1 with an empty group, which is what the prefix [dataset1] with no group
	 * parses to.
	 */
	private static final ObjectInfo AF = new ObjectInfo(AuditFile.class, "dataset1", "");

	@Test
	void objectQueryAsTheArchiveWritesIt() throws Exception {
		ParsedQuery pq = ParsedQuery.getParsedQuery(
			"select [dataset1].AuditFile from [dataset1].AuditFile where [dataset1].AuditFile.auditno>9999;");
		assertEquals(AF, pq.getObjectInfo());
		assertNull(pq.getFields());
		Query q = pq.getQuery();
		assertEquals(new Field(AF, "auditno"), q.getField1());
		assertEquals(Operation.GREATER, q.getOperation().getType());
		assertEquals(Value.INTEGER, q.getValue().getType());
		// The literal 9999 has no decimal point, so it is typed INTEGER; 2.5 in the next test
		// comes back DOUBLE.
		assertEquals(9999, q.getValue().getValue());
		assertEquals(Query.NOORDER, q.getOrderType());
		// With no for update clause the lock type is NOLOCK.
		assertEquals(DataProviderSessionInterface.NOLOCK, pq.getLocktype());
	}

	@Test
	void fieldQueryWithConditionsOrderAndLock() throws Exception {
		ObjectInfo oi = new ObjectInfo(AuditFile.class, "ds", "grp");
		ParsedQuery pq = ParsedQuery.getParsedQuery(
			"SELECT [ds.grp].AuditFile.auditno, [ds.grp].AuditFile.contenttype FROM [ds.grp].AuditFile"
			+ " WHERE ([ds.grp].AuditFile.contenttype = 'it''s' or [ds.grp].AuditFile.auditno <> -5)"
			+ " and [ds.grp].AuditFile.filesuffix not like 'x%' and [ds.grp].AuditFile.filetype<=2.5"
			+ " order by [ds.grp].AuditFile.auditno desc for update nowait");
		assertNull(pq.getObjectInfo());
		assertEquals(2, pq.getFields().length);
		assertEquals(new Field(oi, "contenttype"), pq.getFields()[1]);
		// and binds tighter than or, left to right: ((a or b) and c) and d
		Query q = pq.getQuery();
		assertEquals(Operation.AND, q.getOperation().getType());
		assertEquals(Value.DOUBLE, q.getQuery2().getValue().getType());
		// This is the left operand of the outer and, whose own right side is the not like
		// condition.
		Query abc = q.getQuery1();
		assertEquals(Operation.NOTLIKE, abc.getQuery2().getOperation().getType());
		Query ab = abc.getQuery1();
		assertEquals(Operation.OR, ab.getOperation().getType());
		// The doubled quote in 'it''s' is read back as one quote.
		assertEquals("it's", ab.getQuery1().getValue().getValue());
		// The minus sign belongs to the literal, so the value is the integer -5.
		assertEquals(-5, ab.getQuery2().getValue().getValue());
		assertEquals(Operation.NOTEQUALS, ab.getQuery2().getOperation().getType());
		assertEquals(Query.DESCORDER, q.getOrderType());
		assertEquals(new Field(oi, "auditno"), q.getOrderFields()[0]);
		// for update nowait maps to READONLYLOCK.
		assertEquals(DataProviderSessionInterface.READONLYLOCK, pq.getLocktype());
	}

	@Test
	void orderWithoutDirectionIsAscending() throws Exception {
		ParsedQuery pq = ParsedQuery.getParsedQuery(
			"select [dataset1].AuditFile from [dataset1].AuditFile order by [dataset1].AuditFile.auditno");
		// With no where clause the condition is empty, yet the query still carries the order.
		assertTrue(pq.getQuery().isNull());
		assertEquals(Query.ASCORDER, pq.getQuery().getOrderType());
	}

	@Test
	void malformedQueriesGiveTheParserError() {
		DataProviderException e = assertThrows(DataProviderException.class,
			() -> ParsedQuery.getParsedQuery("select [dataset1].AuditFile frm [dataset1].AuditFile"));
		// frm is not a keyword, so the parser stops there and names FROM among the tokens it
		// expected.
		assertTrue(e.getMessage().startsWith("Exception while parsing the query: Encountered"), e.getMessage());
		assertTrue(e.getMessage().contains("\"FROM\""), e.getMessage());
		// an unknown class, a field where an object is expected, a character outside the language
		assertThrows(DataProviderException.class,
			() -> ParsedQuery.getParsedQuery("select [dataset1].NoSuchClass from [dataset1].NoSuchClass"));
		assertThrows(DataProviderException.class,
			() -> ParsedQuery.getParsedQuery("select [d].AuditFile from [d].AuditFile.auditno"));
		e = assertThrows(DataProviderException.class,
			() -> ParsedQuery.getParsedQuery("select [d].AuditFile from [d].AuditFile where [d].AuditFile.auditno > ?"));
		// The lexer cannot read ?, so it fails before parsing and the message starts with
		// TokenMgrError.
		assertTrue(e.getMessage().startsWith("TokenMgrError"), e.getMessage());
		// the selected object must be the from object
		e = assertThrows(DataProviderException.class,
			() -> ParsedQuery.getParsedQuery("select [other].AuditFile from [dataset1].AuditFile"));
		// This one is well formed but is rejected because the select and from prefixes name
		// different datasets.
		assertTrue(e.getMessage().contains("can't select"), e.getMessage());
	}
}
