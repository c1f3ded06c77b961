/*
 * Drives the account book, type and item actions through call as signed-in users and checks the
 * exact json they answer. The helpers read ids back out of combo lists, which are arrays of [id,
 * name] pairs, so each test finds the rows it created by name. All tests of the class share one
 * database, so each works on a book with a name of its own. Access rules are exercised by
 * switching users with signIn between calls and listing as each user.
 */
package org.garralix.acctbook.action;

import static org.junit.Assert.*;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.garralix.core.test.AbstractActionTests;
import org.junit.Test;

public class AcctbookActionTests extends AbstractActionTests {

	/**
	 * Scans the pairs in list order and returns the id of the first whose name equals name
	 * exactly, or null when none does; each element must itself be an array, or the cast fails.
	 * For [["b1","Home"],["b2","Work"]] and "Work" it returns "b2".
	 */
	static String idOf(String comboJson, String name) {
		for (Object o : JSONArray.fromObject(comboJson)) {
			JSONArray pair = (JSONArray) o;
			if (pair.getString(1).equals(name)) {
				return pair.getString(0);
			}
		}
		return null;
	}

	/**
	 * Looks the book up in the combo list the signed-in user sees, so a book that user cannot see,
	 * or one that was removed, gives null.
	 */
	private String bookId(String name) throws Exception {
		return idOf(call("/acctbook/acctbookAction!list.do", "select", "combo"), name);
	}

	/**
	 * Asks for the types of one meta type only, so equal names under OUTGO and INCOME resolve to
	 * their own ids.
	 */
	private String typeId(String bookId, String metaType, String name) throws Exception {
		return idOf(call("/acctbook/acctTypeAction!list.do", "style", "combo_single", "acctbookId", bookId,
				"metaType", metaType), name);
	}

	/** The grid row of the book with that id. */
	private JSONObject gridRow(String id) throws Exception {
		JSONObject row = null;
		// Only the first ten rows are read; a book beyond them, or one not listed, gives null, and
		// the caller's getString would then fail.
		for (Object o : JSONObject.fromObject(call("/acctbook/acctbookAction!list.do", "select", "grid", "start", "0",
				"limit", "10")).getJSONArray("root")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				row = (JSONObject) o;
			}
		}
		return row;
	}

	@Test
	public void booksAreAddedListedRenamedCopiedAndRemoved() throws Exception {
		signIn("admin");
		// Answers are compared as literal strings, so the spacing and quoting of the json are part
		// of what is checked.
		assertEquals("{success:true}", call("/acctbook/acctbookAction!add.do", "acctbookName", "Home"));
		// A second add under the same name is refused instead of creating a duplicate.
		assertEquals("{success:false, msg:'A book of that name exists'}",
				call("/acctbook/acctbookAction!add.do", "acctbookName", "Home"));
		String id = bookId("Home");
		JSONObject row = gridRow(id);
		assertEquals("admin", row.getString("creator"));
		assertEquals("Read and write", row.getString("auth"));
		// The operation cell embeds the id and the name as HTML-escaped quoted arguments; the cell
		// itself serves as the failure message.
		assertTrue(row.getString("operation"), row.getString("operation").contains("&quot;" + id + "&quot;,&quot;Home&quot;"));
		// The default types of the bundle, in seq order.
		assertEquals("[[\"OUTGO\",\"Outgo\"],[\"" + typeId(id, "OUTGO", "Food") + "\",\"Food\"],[\""
				+ typeId(id, "OUTGO", "Clothing") + "\",\"Clothing\"],[\"" + typeId(id, "OUTGO", "Housing")
				+ "\",\"Housing\"],[\"" + typeId(id, "OUTGO", "Transport") + "\",\"Transport\"],[\""
				+ typeId(id, "OUTGO", "Other outgo") + "\",\"Other outgo\"],[\"INCOME\",\"Income\"],[\""
				+ typeId(id, "INCOME", "Salary") + "\",\"Salary\"],[\"" + typeId(id, "INCOME", "Bonus")
				+ "\",\"Bonus\"],[\"" + typeId(id, "INCOME", "Other income") + "\",\"Other income\"]]",
				call("/acctbook/acctTypeAction!list.do", "style", "combo_all", "acctbookId", id));

		assertEquals("{success:true}", call("/acctbook/acctbookAction!modify.do", "acctbookId", id, "acctbookName", "House"));
		// Renaming keeps the id, so the book is found under the new name with the old id.
		assertEquals(id, bookId("House"));
		// Copying takes only the id; the copy is named with the prefix "copy of " and gets the
		// types of its source, as the Bonus lookup shows.
		assertEquals("{success:true}", call("/acctbook/acctbookAction!copy.do", "acctbookId", id));
		String copy = bookId("copy of House");
		assertNotNull(typeId(copy, "INCOME", "Bonus"));
		// The source book has no items, so it has no years to list.
		assertEquals("[]", call("/acctbook/acctbookAction!listYears.do", "acctbookId", id));
		assertEquals("{success:true}", call("/acctbook/acctbookAction!remove.do", "acctbookId", copy));
		assertNull(bookId("copy of House"));
	}

	@Test
	public void bookNamesAreEscapedInTheGrid() throws Exception {
		signIn("admin");
		// The name mixes markup, both kinds of quote and a percent sign, so every escape is tested
		// at once.
		call("/acctbook/acctbookAction!add.do", "acctbookName", "<i>A'\"%</i>");
		String id = bookId("<i>A'\"%</i>");
		JSONObject row = gridRow(id);
		assertEquals("<a href='javascript:org.garralix.CraftUtil.switchRecordPanel(\"" + id
				+ "\",\"\\u003Ci\\u003EA\\&#39;\\&quot;%25\\u003C\\/i\\u003E\");'>&lt;i&gt;A&#39;&quot;%&lt;/i&gt;</a>",
				row.getString("name"));
		// The operation cell uses the same script escaping but leaves % as it is, since that text
		// is not part of a URL.
		assertTrue(row.getString("operation"), row.getString("operation").contains(
				"&quot;\\u003Ci\\u003EA\\&#39;\\&quot;%\\u003C\\/i\\u003E&quot;"));
	}

	@Test
	public void onlyTheCreatorChangesABook() throws Exception {
		signIn("admin");
		call("/acctbook/acctbookAction!add.do", "acctbookName", "Private");
		String id = bookId("Private");
		// A second user with no share on the book tries every kind of change, and each is refused
		// with the same message.
		register("ivan");
		signIn("ivan");
		String refused = "{success:false, msg:'You may not change this book'}";
		assertEquals(refused, call("/acctbook/acctbookAction!modify.do", "acctbookId", id, "acctbookName", "Mine"));
		assertEquals(refused, call("/acctbook/acctbookAction!copy.do", "acctbookId", id));
		assertEquals(refused, call("/acctbook/acctbookAction!remove.do", "acctbookId", id));
		assertEquals(refused, call("/acctbook/acctbookAction!share.do", "acctbookId", id, "shareUsername", "ivan",
				"auth", "read.write"));
		// Adding a type to the book counts as changing it.
		assertEquals(refused, call("/acctbook/acctTypeAction!add.do", "acctbookId", id, "metaType", "OUTGO",
				"acctTypeName", "Mine"));
		// Because the share was refused, the book does not appear in the second user's list.
		assertNull(bookId("Private"));
	}

	@Test
	public void sharedBooksAreReadOrWrittenAsTheAccessSays() throws Exception {
		// Registered before admin signs in, since registering signs the new user in.
		register("jack");
		signIn("admin");
		call("/acctbook/acctbookAction!add.do", "acctbookName", "Shared");
		String id = bookId("Shared");
		String food = typeId(id, "OUTGO", "Food");
		// Sharing with an unknown username is refused, and the message names that user.
		assertEquals("{success:false, msg:'User nobody does not exist'}", call("/acctbook/acctbookAction!share.do",
				"acctbookId", id, "shareUsername", "nobody", "auth", "read.only"));
		assertEquals("{success:true}", call("/acctbook/acctbookAction!share.do", "acctbookId", id, "shareUsername",
				"jack", "auth", "read.only"));
		JSONArray users = JSONArray.fromObject(call("/acctbook/acctbookAction!listUsers.do", "acctbookId", id));
		// The creator comes first in the user list with full access, and the share follows with
		// the access it was given.
		assertEquals("admin Yes Read and write", users.getJSONObject(0).getString("username") + " "
				+ users.getJSONObject(0).getString("isCreator") + " " + users.getJSONObject(0).getString("auth"));
		JSONObject jack = users.getJSONObject(1);
		assertEquals("jack No Read only", jack.getString("username") + " " + jack.getString("isCreator") + " "
				+ jack.getString("auth"));

		signIn("jack");
		String grid = call("/acctbook/acctbookAction!list.do", "select", "grid", "start", "0", "limit", "10");
		// A shared book shows its creator and the reader's own access in the grid.
		assertTrue(grid, grid.contains("\"creator\":\"admin\",\"createDate\""));
		assertTrue(grid, grid.contains("\"auth\":\"Read only\",\"name\":\"Shared\"}"));
		// The item names only a type, and the book of that type decides access, so a read-only
		// share is refused.
		assertEquals("{success:false, msg:'You may not change this book'}", call("/acctbook/acctItemAction!add.do",
				"amtExp", "1", "date", "2025-01-01", "acctTypeId", food));

		signIn("admin");
		// Sharing again with the same user and read.write raises that user's access, as the next
		// add shows.
		call("/acctbook/acctbookAction!share.do", "acctbookId", id, "shareUsername", "jack", "auth", "read.write");
		signIn("jack");
		assertEquals("{success:true}", call("/acctbook/acctItemAction!add.do", "amtExp", "1", "date", "2025-01-01",
				"acctTypeId", food));

		signIn("admin");
		// The access id sits quoted in the user row's operation cell; the greedy leading .* makes
		// the pattern take the last quoted word, and a row without one would come back unchanged.
		String accessId = jack.getString("operation").replaceAll(".*&quot;(\\w+)&quot;.*", "$1");
		assertEquals("{success:true}", call("/acctbook/acctbookAction!unshare.do", "acctbookAccessId", accessId));
		signIn("jack");
		// After unsharing, the book drops out of the user's list entirely.
		assertEquals("[]", call("/acctbook/acctbookAction!list.do", "select", "combo"));
	}

	@Test
	public void typesAreNamedUniquelyPerMetaTypeAndKeptWhileUsed() throws Exception {
		signIn("admin");
		call("/acctbook/acctbookAction!add.do", "acctbookName", "Types");
		String id = bookId("Types");
		// Food is already one of the default OUTGO types, so the same name there is refused.
		assertEquals("{success:false, msg:'A type of that name exists'}", call("/acctbook/acctTypeAction!add.do",
				"acctbookId", id, "metaType", "OUTGO", "acctTypeName", "Food"));
		// The same name under INCOME is accepted, because names are unique only within a meta
		// type.
		assertEquals("{success:true}", call("/acctbook/acctTypeAction!add.do", "acctbookId", id, "metaType", "INCOME",
				"acctTypeName", "Food"));
		String food = typeId(id, "OUTGO", "Food");
		String salary = typeId(id, "INCOME", "Salary");
		// A single modify call renames one outgo type and one income type together, and both keep
		// their ids.
		assertEquals("{success:true}", call("/acctbook/acctTypeAction!modify.do", "outAcctTypeId", food,
				"outAcctTypeName", "Meals", "inAcctTypeId", salary, "inAcctTypeName", "Wages"));
		assertEquals(food, typeId(id, "OUTGO", "Meals"));
		assertEquals(salary, typeId(id, "INCOME", "Wages"));
		String grid = call("/acctbook/acctTypeAction!list.do", "style", "grid", "acctbookId", id, "metaType", "INCOME");
		assertTrue(grid, grid.contains("{\"id\":\"" + salary + "\",\"name\":\"Wages\",\"operation\""));

		call("/acctbook/acctItemAction!add.do", "amtExp", "1", "date", "2025-01-01", "acctTypeId", food);
		// Takes the id of the first row the item list answers, which is the only item in this
		// book.
		String item = JSONObject.fromObject(call("/acctbook/acctItemAction!list.do", "select", "today", "acctbookId", id))
				.getJSONArray("root").getJSONObject(0).getString("id");
		// For an item, the type combo starts with the item's own type and holds only types of its
		// meta type, so no income type appears.
		String combo = call("/acctbook/acctTypeAction!list.do", "style", "combo_acctitem", "acctItemId", item);
		assertTrue(combo, combo.startsWith("[[\"" + food + "\",\"Meals\"],"));
		assertFalse(combo, combo.contains("Wages"));

		// A type that is in use cannot be removed, and neither can a book with items; the unused
		// Salary type, renamed Wages, can be removed.
		assertEquals("{success:false, msg:'Items exist, remove them first'}",
				call("/acctbook/acctTypeAction!remove.do", "acctTypeId", food));
		assertEquals("{success:false, msg:'Items exist, remove them first'}",
				call("/acctbook/acctbookAction!remove.do", "acctbookId", id));
		assertEquals("{success:true}", call("/acctbook/acctTypeAction!remove.do", "acctTypeId", salary));
		assertNull(typeId(id, "INCOME", "Wages"));
	}
}
