/*
 * Checks what the console action answers the signed-in user: its page, its menus, its name and
 * password changes. Menus come back as json objects keyed by menu code; root menus draw on every
 * role the user holds, and leaf menus are the children of one code. A menu row is also created
 * directly through the injected DAO, and the password test reads the stored hash back through the
 * user DAO.
 */
package org.garralix.core.action;

import static org.junit.Assert.*;

import org.garralix.core.test.AbstractActionTests;
import org.garralix.security.dao.MenuResourceDao;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.MenuResource;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.encoding.Md5PasswordEncoder;

public class ConsoleActionTests extends AbstractActionTests {

	@Autowired
	private UserDao userDao;

	@Autowired
	private MenuResourceDao menuResourceDao;

	@Test
	public void consoleShowsTheUsersMenusAndName() throws Exception {
		signIn("admin");
		call("/consoleAction!show.do");
		// show renders a page instead of json, so the forward target is what gets checked.
		assertEquals("/jsp/Console.jsp", response.getForwardedUrl());
		// Menus in seq order, from both of the admin's roles.
		assertEquals("{\"acctbook\":{\"name\":\"Account books\"},\"acctbook.record\":{\"name\":\"Record\"},"
				+ "\"acctbook.query\":{\"name\":\"Query\"},\"acctbook.stat\":{\"name\":\"Statistics\"},"
				+ "\"acctbook.export\":{\"name\":\"Export\"},\"security\":{\"name\":\"Security\"}}",
				call("/consoleAction!loadRootMenu.do"));
		// Leaf menus hold only the children of the given code, so nothing under security appears.
		String leaves = call("/consoleAction!loadLeafMenu.do", "code", "acctbook");
		assertTrue(leaves, leaves.contains("\"acctbook.export\":{\"name\":\"Export\"}"));
		assertFalse(leaves, leaves.contains("security"));
		assertEquals("{\"user\":\"admin\"}", call("/consoleAction!loadCurrentUser.do"));
	}

	@Test
	public void menusFollowTheRolesOfTheUser() throws Exception {
		// A registered user gets only the default role, which lacks the security menu; asking for
		// the leaves of that menu gives an empty object and no error.
		register("fred");
		signIn("fred");
		assertFalse(call("/consoleAction!loadRootMenu.do").contains("security"));
		assertEquals("{}", call("/consoleAction!loadLeafMenu.do", "code", "security"));
	}

	@Test
	public void menusSharingASeqAreToldApart() throws Exception {
		// A child of the book menu with the seq of Export, at first granted to no role.
		MenuResource extra = new MenuResource("Extra", "acctbook.extra", 14, 2, menuResourceDao.readByCode("acctbook"));
		// Stored before signing in; until a role is given the menu, no menu list shows it.
		menuResourceDao.create(extra);
		signIn("admin");
		assertFalse(call("/consoleAction!loadLeafMenu.do", "code", "acctbook").contains("extra"));
		// The admin role is given the security menu and the new child, passed as comma-separated
		// ids.
		call("/security/roleAction!assignMenu.do", "roleId", "sys_id_admin", "itemselector",
				"sys_menu_security," + extra.getId());
		String menus = call("/consoleAction!loadRootMenu.do");
		// Both menus with the same seq must be listed, so neither takes the other's place in the
		// ordered object.
		assertTrue(menus, menus.contains("\"acctbook.export\":{\"name\":\"Export\"}"));
		assertTrue(menus, menus.contains("\"acctbook.extra\":{\"name\":\"Extra\"}"));
	}

	@Test
	public void modifyPasswordChecksConfirmationAndOldPassword() throws Exception {
		signIn("admin");
		// The confirmation is checked and so is the old password; neither failure changes the
		// stored password.
		assertEquals("{success:false, msg:'The two passwords differ'}",
				call("/consoleAction!modifyPassword.do", "oldPwd", "admin", "newPwd", "a", "confirmPwd", "b"));
		assertEquals("{success:false, msg:'Wrong username or password'}",
				call("/consoleAction!modifyPassword.do", "oldPwd", "bad", "newPwd", "a", "confirmPwd", "a"));
		assertEquals("{success:true}",
				call("/consoleAction!modifyPassword.do", "oldPwd", "admin", "newPwd", "new", "confirmPwd", "new"));
		// The stored hash is MD5 of the new password, salted with the username.
		assertEquals(new Md5PasswordEncoder().encodePassword("new", "admin"),
				userDao.readByUsername("admin").getPassword());
	}
}
