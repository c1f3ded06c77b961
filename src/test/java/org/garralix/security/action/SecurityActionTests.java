/*
 * Drives the user, role and URL actions as admin and checks both their answers and what the DAO
 * stores. URL rules are checked by passing a request through the URL security interceptor alone
 * under the current sign-in, so a denial shows up as false without any action running. Tests share
 * the class's database, so each uses names of its own, and rules that could reach other tests are
 * removed at the end.
 */
package org.garralix.security.action;

import static org.junit.Assert.*;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.garralix.core.dao.Page;
import org.garralix.core.test.AbstractActionTests;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.encoding.Md5PasswordEncoder;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;

public class SecurityActionTests extends AbstractActionTests {

	/** The setting's value for this run, which differs from the one shipped. */
	private static final String DEFAULT_PASSWORD = "start-1";

	static {
		// Set when the class initializes, before any test runs, because the tests expect new and
		// reset passwords to come from this value.
		System.setProperty("user.default.password", DEFAULT_PASSWORD);
	}

	@Autowired
	private UserDao userDao;

	/**
	 * The interceptor that holds the URL rules kept in the database.
	 */
	@Autowired
	@Qualifier("daoFilterSecurityInterceptor")
	private FilterSecurityInterceptor urlRules;

	/** The id of the only row that a list call answers. */
	private String onlyId(String json) {
		// Fails, with the whole answer as its message, unless exactly one row matches.
		JSONArray root = JSONObject.fromObject(json).getJSONArray("root");
		assertEquals(json, 1, root.size());
		return root.getJSONObject(0).getString("id");
	}

	private boolean mayReach(String url) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", url);
		// The servlet path is set by hand because the mock does not derive it, and the rules match
		// on it.
		req.setServletPath(url);
		try {
			// Runs only the interceptor under the current SecurityContext; reaching the mock chain
			// means access was granted.
			urlRules.doFilter(req, new MockHttpServletResponse(), new MockFilterChain());
			return true;
		} catch (AccessDeniedException e) {
			return false;
		}
	}

	@Test
	public void usersAreAddedListedEditedAndRemoved() throws Exception {
		signIn("admin");
		// itemselector carries the comma-separated ids of the roles to give the user.
		assertEquals("{success:true}", call("/security/userAction!add.do", "username", "gina", "status", "1",
				"itemselector", "sys_id_default"));
		assertEquals("{success:false, msg:'The username is taken'}",
				call("/security/userAction!add.do", "username", "gina"));
		// The list filters by a fragment of the username.
		String id = onlyId(call("/security/userAction!list.do", "username", "gi", "start", "0", "limit", "10"));
		assertEquals("{\"username\":\"gina\",\"status\":1}", call("/security/userAction!load.do", "userId", id));
		assertEquals("[[\"sys_id_default\",\"User\"]]", call("/security/userAction!listSelectedRole.do", "userId", id));
		// Available roles leave out the ones already selected.
		String available = call("/security/userAction!listAvailableRole.do", "userId", id);
		assertTrue(available, available.contains("[\"sys_id_admin\",\"Administrator\"]"));
		assertFalse(available, available.contains("sys_id_default"));
		// A new user's password is the default one, MD5-hashed with the username as salt.
		assertEquals(new Md5PasswordEncoder().encodePassword(DEFAULT_PASSWORD, "gina"), userDao.read(id).getPassword());

		signIn("gina");
		call("/consoleAction!modifyPassword.do", "oldPwd", DEFAULT_PASSWORD, "newPwd", "pw", "confirmPwd", "pw");
		signIn("admin");
		// After the user's own change, a reset brings the default password back.
		assertEquals("{success:true}", call("/security/userAction!resetPassword.do", "userId", id));
		assertEquals(new Md5PasswordEncoder().encodePassword(DEFAULT_PASSWORD, "gina"), userDao.read(id).getPassword());

		assertEquals("{success:true}", call("/security/userAction!edit.do", "userId", id, "username", "gina2",
				"status", "0", "itemselector", "sys_id_default,sys_id_admin"));
		// Renaming to an existing username is refused.
		assertEquals("{success:false, msg:'The username is taken'}",
				call("/security/userAction!edit.do", "userId", id, "username", "admin", "status", "0"));
		String list = call("/security/userAction!list.do", "username", "gina", "start", "0", "limit", "10");
		// The filter also matches the renamed user, and status 0 is listed as Invalid.
		assertTrue(list, list.contains("\"username\":\"gina2\",\"status\":\"Invalid\""));
		// The salt follows the username, so after the rename the hash matches the default password
		// salted with the new name.
		assertEquals(new Md5PasswordEncoder().encodePassword(DEFAULT_PASSWORD, "gina2"), userDao.read(id).getPassword());

		assertEquals("{success:true}", call("/security/userAction!remove.do", "userId", id));
		assertNull(userDao.readByUsername("gina2"));
	}

	@Test
	public void rolesGetMenusAndUrls() throws Exception {
		signIn("admin");
		assertEquals("{success:true}", call("/security/roleAction!add.do", "name", "ROLE_AUDIT", "desc", "Audit"));
		String id = onlyId(call("/security/roleAction!list.do", "name", "ROLE_AU", "start", "0", "limit", "10"));
		assertEquals("{success:true}", call("/security/roleAction!edit.do", "roleId", id, "name", "ROLE_AUDIT",
				"desc", "Auditors"));
		assertEquals("{\"name\":\"ROLE_AUDIT\",\"desc\":\"Auditors\"}", call("/security/roleAction!load.do", "roleId", id));

		assertEquals("{success:true}", call("/security/roleAction!assignMenu.do", "roleId", id, "itemselector",
				"sys_menu_acctbook,sys_menu_stat"));
		// A child menu is shown with its parent's name, joined by ->.
		assertEquals("[[\"sys_menu_acctbook\",\"Account books\"],[\"sys_menu_stat\",\"Account books->Statistics\"]]",
				call("/security/roleAction!listSelectedMenu.do", "roleId", id));
		String available = call("/security/roleAction!listAvailableMenu.do", "roleId", id);
		assertTrue(available, available.contains("[\"sys_menu_record\",\"Account books->Record\"]"));
		assertFalse(available, available.contains("sys_menu_stat"));

		assertEquals("{success:true}", call("/security/roleAction!assignUrl.do", "roleId", id, "itemselector",
				"sys_url_security"));
		assertEquals("[[\"sys_url_security\",\"/security/**\"]]", call("/security/roleAction!listSelectedUrl.do",
				"roleId", id));
		assertFalse(call("/security/roleAction!listAvailableUrl.do", "roleId", id).contains("sys_url_security"));

		assertEquals("{success:true}", call("/security/roleAction!remove.do", "roleId", id));
		// After removal the search finds nothing and counts zero.
		assertEquals("{totalProperty:0,root:[]}",
				call("/security/roleAction!list.do", "name", "ROLE_AU", "start", "0", "limit", "10"));
	}

	@Test
	public void urlRulesTakeEffectAtOnce() throws Exception {
		signIn("admin");
		String url = "/acctbook/acctItemAction!stat.do";
		// Before any rule covers the URL, admin can reach it.
		assertTrue(mayReach(url));
		assertEquals("{success:true}", call("/security/urlAction!add.do", "name", "Statistics", "url", url));
		String id = onlyId(call("/security/urlAction!list.do", "name", "Stat", "start", "0", "limit", "10"));
		assertEquals("{\"name\":\"Statistics\",\"url\":\"" + url + "\"}", call("/security/urlAction!load.do", "urlId", id));
		// The new URL is given to the default role only.
		assertEquals("{success:true}", call("/security/roleAction!assignUrl.do", "roleId", "sys_id_default",
				"itemselector", id));

		// admin has the role, and the query string does not matter.
		assertTrue(mayReach(url + "?statType=sum"));
		register("hank");
		signIn("hank");
		// A registered user holds the default role, so this user reaches the URL but not the
		// security pages.
		assertTrue(mayReach(url));
		assertFalse(mayReach("/security/userAction!list.do"));

		signIn("admin");
		assertEquals("{success:true}", call("/security/urlAction!edit.do", "urlId", id, "name", "Statistics",
				"url", "/acctbook/*"));
		// The user's roles become the admin role alone, and the default role is dropped.
		assertEquals("{success:true}", call("/security/userAction!edit.do", "userId", userDao.readByUsername("hank")
				.getId(), "username", "hank", "status", "1", "itemselector", "sys_id_admin"));
		signIn("hank");
		// The widened pattern still belongs only to the default role, so it now covers the URL and
		// refuses this user; no reload step runs between the edit and the check.
		assertFalse(mayReach(url));
		assertTrue(mayReach("/security/userAction!list.do"));

		signIn("admin");
		assertEquals("{success:true}", call("/security/urlAction!remove.do", "urlId", id));
		signIn("hank");
		// With the rule gone, the URL is open again.
		assertTrue(mayReach(url));
	}

	@Test
	public void theNarrowestMatchingRuleDecides() throws Exception {
		signIn("admin");
		// A pattern that matches every path, given to the default role.
		call("/security/urlAction!add.do", "name", "Everything", "url", "/**/*");
		String id = onlyId(call("/security/urlAction!list.do", "name", "Every", "start", "0", "limit", "10"));
		call("/security/roleAction!assignUrl.do", "roleId", "sys_id_default", "itemselector", id);
		register("iris");
		signIn("iris");
		assertTrue(mayReach("/acctbook/acctbookAction!list.do"));
		// The broad rule does not open the security pages, because the narrower rule over them
		// still decides.
		assertFalse(mayReach("/security/userAction!list.do"));
		signIn("admin");
		// Removed so the broad rule does not reach later tests in the class.
		call("/security/urlAction!remove.do", "urlId", id);
	}

	@Test
	public void pagesCountEveryMatchButHoldOnlyTheirRows() throws Exception {
		signIn("admin");
		for (String name : new String[] { "page1", "page2", "page3" }) {
			call("/security/userAction!add.do", "username", name);
		}
		// Three users match the name fragment; with one row per page, the total still counts all
		// three.
		Page<User> page = userDao.readByPage("page", 1, 1);
		assertEquals(3, page.getTotal());
		assertEquals(1, page.getData().size());
		// Starting past the last match gives an empty page.
		assertEquals(0, userDao.readByPage("page", 3, 1).getData().size());
		// A blank filter matches every user.
		assertEquals(userDao.read().size(), userDao.readByPage(" ", 0, 1).getTotal());
	}
}
