/*
 * Integration tests that drive the acctbook actions through call(...) as a signed-in user and
 * check the JSON text, paged lists, yearly statistics, Excel exports and chart files they produce.
 * Before each test a fresh book gets three items: outgo of 10 and 2+3 in January and income of 100
 * in February. Every expected number follows from those three items, and the tests share the book
 * and type ids stored in the four fields.
 */
package org.garralix.acctbook.action;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.garralix.Constants;
import org.garralix.core.test.AbstractActionTests;
import org.garralix.cowork.action.DownloadAction;
import org.junit.Before;
import org.junit.Test;

public class AcctItemActionTests extends AbstractActionTests {

	private String book;
	private String food;
	private String clothing;
	private String salary;

	/** A book of its own for each test, with outgo on two days of January and income in February. */
	@Before
	public void addBookWithItems() throws Exception {
		// Every request in the setup runs as admin.
		signIn("admin");
		// nanoTime keeps each book name unique, since idOf finds the new book by its name in the
		// combo list.
		String name = "Book" + System.nanoTime();
		call("/acctbook/acctbookAction!add.do", "acctbookName", name);
		book = AcctbookActionTests.idOf(call("/acctbook/acctbookAction!list.do", "select", "combo"), name);
		// One combo_all list serves the lookup of all three types, Food, Clothing and Salary.
		String types = call("/acctbook/acctTypeAction!list.do", "style", "combo_all", "acctbookId", book);
		food = AcctbookActionTests.idOf(types, "Food");
		clothing = AcctbookActionTests.idOf(types, "Clothing");
		salary = AcctbookActionTests.idOf(types, "Salary");
		// The 2+3 item shows that amounts are evaluated, giving 5; January outgo totals 15 and
		// February income 100.
		add("10", "2025-01-10", food);
		add("2+3", "2025-01-20", clothing);
		add("100", "2025-02-01", salary);
	}

	private String add(String amtExp, String date, String typeId) throws Exception {
		// The description is "d" plus the date, for example d2025-01-10, which later asserts look
		// for.
		return call("/acctbook/acctItemAction!add.do", "amtExp", amtExp, "date", date, "desc", "d" + date,
				"acctTypeId", typeId);
	}

	private JSONObject query(String start, String end, String typeId, int first, int max) throws Exception {
		// first and max become the start and limit paging parameters; typeId may be a type id,
		// OUTGO, INCOME or empty.
		return JSONObject.fromObject(call("/acctbook/acctItemAction!list.do", "select", "query", "acctbookId", book,
				"startDate", start, "endDate", end, "acctTypeId", typeId, "start", "" + first, "limit", "" + max));
	}

	private String stat(String type, String pattern) throws Exception {
		// Every statistic asks for 2025, the year of the setup items.
		return call("/acctbook/acctItemAction!stat.do", "statType", type, "statPattern", pattern, "acctbookId", book,
				"year", "2025");
	}

	@Test
	public void itemsTakeArithmeticAmounts() throws Exception {
		// 12+3*2 is 18, because * binds tighter than +, and the row shows it as ¥18.00.
		assertEquals("{success:true}", add("12+3*2", "2025-03-05", food));
		// A trailing + leaves no term to parse, so the add is refused with a message.
		assertEquals("{success:false, msg:'The amount is not an arithmetic expression'}", add("1+", "2025-03-05", food));
		JSONObject row = query("2025-03-01", "2025-03-31", food, 0, 10).getJSONArray("root").getJSONObject(0);
		assertEquals("2025-03-05 ¥18.00 d2025-03-05 Food", row.getString("date") + " " + row.getString("amt") + " "
				+ row.getString("desc") + " " + row.getString("type"));
		String id = row.getString("id");
		assertEquals("{success:true}", call("/acctbook/acctItemAction!modify.do", "acctItemId", id, "amtExp",
				"(2+3)*4", "date", "2025-03-06", "desc", "lunch", "acctTypeId", clothing));
		// Querying OUTGO rather than food finds the item under Clothing and dated 03-06, with
		// (2+3)*4 = 20.
		row = query("2025-03-01", "2025-03-31", "OUTGO", 0, 10).getJSONArray("root").getJSONObject(0);
		assertEquals("2025-03-06 ¥20.00 lunch Clothing", row.getString("date") + " " + row.getString("amt") + " "
				+ row.getString("desc") + " " + row.getString("type"));
		assertEquals("{success:true}", call("/acctbook/acctItemAction!remove.do", "acctItemId", id));
		assertEquals(0, query("2025-03-01", "2025-03-31", "OUTGO", 0, 10).getInt("totalProperty"));
	}

	@Test
	public void listsByRecordDayAndByQuery() throws Exception {
		// All three were recorded today, whatever day they are booked on.
		JSONObject today = JSONObject.fromObject(call("/acctbook/acctItemAction!list.do", "select", "today",
				"acctbookId", book));
		assertEquals(3, today.getInt("totalProperty"));
		assertTrue(today.toString(), today.getJSONArray("root").getJSONObject(0).getString("operation")
				.contains(",true,"));

		// 15 Jan to 28 Feb holds only the 20 Jan outgo: the 10 Jan item falls before the start and
		// the 1 Feb item is income.
		JSONObject outgo = query("2025-01-15", "2025-02-28", "OUTGO", 0, 10);
		assertEquals(1, outgo.getInt("totalProperty"));
		assertEquals("2025-01-20", outgo.getJSONArray("root").getJSONObject(0).getString("date"));
		assertEquals("2025-02-01", query("2025-01-01", "2025-12-31", "INCOME", 0, 10).getJSONArray("root")
				.getJSONObject(0).getString("date"));
		assertEquals(1, query("2025-01-01", "2025-12-31", food, 0, 10).getInt("totalProperty"));
		// No type chosen: every type.
		assertEquals(3, query("2025-01-01", "2025-12-31", "", 0, 10).getInt("totalProperty"));
		// Start 1 with limit 1 skips one of the two January outgo rows, and the one left is 10
		// Jan, so the list puts 20 Jan first.
		JSONObject page = query("2025-01-01", "2025-01-31", "OUTGO", 1, 1);
		assertEquals(2, page.getInt("totalProperty"));
		assertEquals("2025-01-10", page.getJSONArray("root").getJSONObject(0).getString("date"));
	}

	@Test
	public void statisticsAddUpTheItems() throws Exception {
		// Only 2025 has items, so a single year pair comes back.
		assertEquals("[[\"2025\",\"2025\"]]", call("/acctbook/acctbookAction!listYears.do", "acctbookId", book));
		// Monthly averages divide by 12: 15 / 12 = 1.25 and 100 / 12 = 8.33. Highest and lowest
		// month agree because each kind has items in one month only.
		assertEquals("[[\"Year\",\"2025\"],[\"Outgo\",\"¥15.00\"],[\"Income\",\"¥100.00\"],"
				+ "[\"Monthly average outgo\",\"¥1.25\"],[\"Monthly average income\",\"¥8.33\"],"
				+ "[\"Highest month outgo\",\"¥15.00(2025-01)\"],[\"Lowest month outgo\",\"¥15.00(2025-01)\"],"
				+ "[\"Highest month income\",\"¥100.00(2025-02)\"],[\"Lowest month income\",\"¥100.00(2025-02)\"],"
				+ "[\"Highest day outgo\",\"¥10.00(2025-01-10)\"]]", stat("sum", "year"));

		JSONArray months = JSONArray.fromObject(stat("sum", "month"));
		// One row for each month, including the empty ones.
		assertEquals(12, months.size());
		// Months with no income give empty strings rather than ¥0.00.
		assertEquals("{\"dayAvgIn\":\"\",\"dayAvgOut\":\"¥0.50\",\"dayMaxOut\":\"¥10.00(2025-01-10)\","
				+ "\"month\":\"2025-01\",\"sumIn\":\"\",\"sumOut\":\"¥15.00\"}", months.getString(0));
		// Index 1 is February, the month of the salary.
		assertEquals("¥100.00", months.getJSONObject(1).getString("sumIn"));

		String types = stat("classify", "type");
		// Food's 10 sits in amt1 for January and the other months are empty; this contains check
		// needs the keys in exactly this order.
		assertTrue(types, types.contains("\"amt1\":\"¥10.00\",\"amt10\":\"\",\"amt11\":\"\",\"amt12\":\"\","
				+ "\"amt2\":\"\",\"amt3\":\"\",\"amt4\":\"\",\"amt5\":\"\",\"amt6\":\"\",\"amt7\":\"\",\"amt8\":\"\","
				+ "\"amt9\":\"\",\"metaType\":\"Outgo\",\"sumamt\":\"¥10.00\",\"type\":\"Food\""));
		// The Total row adds both outgo types: 10 + 5 = 15.
		assertTrue(types, types.contains("\"metaType\":\"Outgo\",\"sumamt\":\"¥15.00\",\"type\":\"Total\""));
		assertTrue(types, types.contains("\"amt2\":\"¥100.00\""));
	}

	@Test
	public void aBookIsReadOnlyByUsersWithAnAccess() throws Exception {
		// kate is a new user with no access to admin's book, so every read below is refused.
		register("kate");
		signIn("kate");
		String refused = "{success:false, msg:'You may not change this book'}";
		assertEquals(refused, call("/acctbook/acctItemAction!list.do", "select", "today", "acctbookId", book));
		assertEquals(refused, stat("sum", "year"));
		assertEquals(refused, call("/acctbook/acctItemAction!export.do", "acctbookId", book, "startDate",
				"2025-01-01", "endDate", "2025-12-31"));
		assertEquals(refused, call("/acctbook/acctTypeAction!list.do", "style", "combo_all", "acctbookId", book));
		assertEquals(refused, call("/acctbook/acctTypeAction!list.do", "style", "grid", "acctbookId", book,
				"metaType", "OUTGO"));
		assertEquals(refused, call("/acctbook/acctbookAction!listUsers.do", "acctbookId", book));
		assertEquals(refused, call("/acctbook/acctbookAction!listYears.do", "acctbookId", book));

		// Her own item does not move into a type of a book she may not write.
		call("/acctbook/acctbookAction!add.do", "acctbookName", "Kate's");
		String own = AcctbookActionTests.idOf(call("/acctbook/acctbookAction!list.do", "select", "combo"), "Kate's");
		add("7", "2025-01-05", AcctbookActionTests.idOf(call("/acctbook/acctTypeAction!list.do", "style",
				"combo_all", "acctbookId", own), "Food"));
		String item = JSONObject.fromObject(call("/acctbook/acctItemAction!list.do", "select", "today",
				"acctbookId", own)).getJSONArray("root").getJSONObject(0).getString("id");
		// Moving her item into admin's Food type is refused.
		assertEquals(refused, call("/acctbook/acctItemAction!modify.do", "acctItemId", item, "amtExp", "7", "date",
				"2025-01-05", "acctTypeId", food));
		signIn("admin");
		// Back as admin, Food still holds only the one item from the setup.
		assertEquals(1, query("2025-01-01", "2025-12-31", food, 0, 10).getInt("totalProperty"));
	}

	private File downloaded(String link) {
		// Takes the targetFile value from a download link; the pattern needs an & after it, and
		// (?s) lets .* cross line breaks.
		String name = link.replaceAll("(?s).*targetFile=([^&]+)&.*", "$1");
		return new File(Constants.DOWNLOAD_PATH + "acctbook/" + name);
	}

	private File chart(String markup) {
		// Takes the filename from the chart servlet URL up to the closing quote; the chart images
		// are written to the JVM temp folder.
		String name = markup.replaceAll("(?s).*displayChartServlet\\?filename=([^\"]+)\".*", "$1");
		return new File(System.getProperty("java.io.tmpdir"), name);
	}

	@Test
	public void reportsWriteWorkbooksAndCharts() throws Exception {
		String json = stat("sum", "report");
		assertTrue(json, json.startsWith("{success:true, msg:'{"));
		// The msg of the answer, between its first and last single quotes, is itself a JSON object
		// of links.
		JSONObject links = JSONObject.fromObject(json.substring(json.indexOf('\'') + 1, json.lastIndexOf('\'')));
		File xls = downloaded(links.getString("download_link"));
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		// getCell takes the column first, then the row; row 1 is the year summary under a header
		// row.
		assertEquals("2025 ¥15.00 ¥100.00", sheet.getCell(0, 1).getContents() + " " + sheet.getCell(1, 1).getContents()
				+ " " + sheet.getCell(2, 1).getContents());
		// January sits at row 4 and December at row 15, so the twelve months fill rows 4 to 15.
		assertEquals("2025-01 ¥15.00", sheet.getCell(0, 4).getContents() + " " + sheet.getCell(1, 4).getContents());
		assertEquals("2025-12", sheet.getCell(0, 15).getContents());
		assertTrue(chart(links.getString("xy_link")).isFile());
		// Each workbook is deleted after it is read, so runs do not pile files up in the download
		// folder.
		xls.delete();

		json = stat("classify", "report");
		links = JSONObject.fromObject(json.substring(json.indexOf('\'') + 1, json.lastIndexOf('\'')));
		xls = downloaded(links.getString("download_link"));
		Workbook workbook = Workbook.getWorkbook(xls);
		// Sheet 0 holds the outgo types and sheet 1 the income types.
		assertEquals("Food ¥10.00 ¥10.00", workbook.getSheet(0).getCell(0, 1).getContents() + " "
				+ workbook.getSheet(0).getCell(1, 1).getContents() + " " + workbook.getSheet(0).getCell(2, 1).getContents());
		assertEquals("Salary ¥100.00", workbook.getSheet(1).getCell(0, 1).getContents() + " "
				+ workbook.getSheet(1).getCell(1, 1).getContents());
		assertTrue(chart(links.getString("out_link")).isFile());
		assertTrue(chart(links.getString("in_link")).isFile());
		xls.delete();
	}

	@Test
	public void exportWritesTheItemsRecordedBetweenTwoDates() throws Exception {
		// The export filters on record date, and the setup recorded all three items today, so
		// today to today covers them.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String json = call("/acctbook/acctItemAction!export.do", "acctbookId", book, "startDate", today, "endDate", today);
		// The export answer is the download link itself.
		File xls = downloaded(json);
		Workbook workbook = Workbook.getWorkbook(xls);
		Sheet outgo = workbook.getSheet(0);
		// The export writes raw values: the stored yyyyMMdd date and the plain double 10.0, not
		// currency text.
		assertEquals("20250110 10.0 d2025-01-10 Food", outgo.getCell(0, 1).getContents() + " "
				+ outgo.getCell(1, 1).getContents() + " " + outgo.getCell(2, 1).getContents() + " "
				+ outgo.getCell(3, 1).getContents());
		// The outgo total at row 3 adds the two outgo rows, 10 + 5; the income sheet has its total
		// at row 2, after its single Salary row.
		assertEquals("Total 15.0", outgo.getCell(0, 3).getContents() + " " + outgo.getCell(1, 3).getContents());
		assertEquals("Total 100.0", workbook.getSheet(1).getCell(0, 2).getContents() + " "
				+ workbook.getSheet(1).getCell(1, 2).getContents());

		// The download action hands the file back, and nothing outside the download folder.
		call("/cowork/downloadAction.do", "targetFile", xls.getName(), "type", "excel", "dir", "acctbook/");
		assertEquals("application/vnd.ms-excel", response.getContentType());
		// The response body has the full length of the file.
		assertEquals(xls.length(), response.getContentAsByteArray().length);
		// Calling the bean directly checks the result name and the folder check without going
		// through HTTP.
		DownloadAction download = (DownloadAction) applicationContext.getBean("downloadAction");
		download.setTargetFile(xls.getName());
		download.setDir("acctbook/");
		assertEquals("download", download.execute());
		// "../" would step out of the download folder to reach web.xml, so execute is expected to
		// throw FileNotFoundException.
		download.setDir("../");
		download.setTargetFile("WEB-INF/web.xml");
		try {
			download.execute();
			fail("served a file outside the download folder");
		} catch (java.io.FileNotFoundException e) {
			// The workbook is removed only on this path; the AssertionError from fail is not
			// caught here.
			xls.delete();
		}
	}
}
