/*
 * A Struts action that serves the console page and several JSON endpoints for the signed-in user:
 * changing the password, listing menus that the user's roles grant, and returning the username.
 * Each JSON endpoint puts a string into setJson and returns the "json" result, which forwards to
 * Json.jsp. The menu endpoints share getMenuResource, which merges every role's menus into one set
 * that is ordered and de-duplicated by seq and id. The bean has prototype scope, so each instance
 * carries only one request's code and password fields, which arrive through the setters.
 */
package org.garralix.core.action;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.garralix.core.service.ServiceException;
import org.garralix.security.dao.MenuResourceDao;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.MenuResource;
import org.garralix.security.model.Role;
import org.garralix.security.model.User;
import org.garralix.security.service.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("consoleAction")
@ParentPackage("struts-craft-default")
@Namespace("/")
@Action("consoleAction")
@Results( { 
	@Result(name = "success", location = "/jsp/Console.jsp", type = "dispatcher"),
	@Result(name = JsonAction.JSON, location = "/jsp/common/Json.jsp", type = "dispatcher"),
})
public class ConsoleAction extends AbstractJsonAction {
	private static final long serialVersionUID = 6033701516758701348L;
	// Code of the parent menu whose children loadLeafMenu lists.
	private String code;
	
	/**
	 * Modified password info
	 */
	private String oldPwd;
	private String newPwd;
	private String confirmPwd;

	@Autowired
	private UserDao userDao;
	@Autowired
	private MenuResourceDao menuResourceDao;
	@Autowired
	private UserService userService;
	
	public ConsoleAction() {
		log.debug("<action>: invoke default constructor");
	}

	// Returns "success", which forwards to Console.jsp.
	public String show() throws Exception {
		log.debug("<action>: invoke show()");
		return "success";
	}

	// Loads the User by the authenticated username and then asks UserService to change the
	// password. A ServiceException goes to handle and the method still returns the json result,
	// but JSON_SUCCESS is set only when no exception was thrown.
	public String modifyPassword() {
		UserDetails userDetails = getCurrentUserDetails();
		User user = userDao.readByUsername(userDetails.getUsername());
		try {
			// The new/confirm check runs before the service call, so a mismatch never reaches
			// userService.
			if (!newPwd.equals(confirmPwd)) {
				throw new ServiceException("sec.1004");
			}
			userService.modifyPassword(user, oldPwd, newPwd);
		} catch (ServiceException e) {
			handle(e);
			return JsonAction.JSON;
		}
		setJson(JsonAction.JSON_SUCCESS);
		return JsonAction.JSON;
	}

	// Lists the children of the menu named by code, keeping only those the user's roles grant.
	// Each kept child becomes a key (its code) that maps to an object holding its name. For
	// example, children "m1" and "m2" with only "m1" granted give {"m1":{"name":...}}.
	public String loadLeafMenu() throws Exception {
		MenuResource rootMenu = menuResourceDao.readByCode(code);
		List<MenuResource> leafMenus = rootMenu.getChildren();

		// The principal is cast to UserDetails, so this endpoint needs an authenticated request
		// whose principal has that type.
		UserDetails userDetails = (UserDetails) SecurityContextHolder
				.getContext().getAuthentication().getPrincipal();
		User user = userDao.readByUsername(userDetails.getUsername());
		Set<MenuResource> userMenus = getMenuResource(user);

		JSONObject json = new JSONObject();
		for (MenuResource menu : leafMenus) {
			// The set's comparator decides membership: a child matches the granted menu of the
			// same seq and id.
			if (userMenus.contains(menu)) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", menu.getName());
				json.put(menu.getCode(), jsonObject);
			}
		}
		setJson(json.toString());
		return JsonAction.JSON;
	}

	// Emits every menu that any of the user's roles grants, in the set's seq-then-id order, keyed
	// by menu code.
	public String loadRootMenu() throws Exception {
		UserDetails userDetails = (UserDetails) SecurityContextHolder
				.getContext().getAuthentication().getPrincipal();
		User user = userDao.readByUsername(userDetails.getUsername());

		Set<MenuResource> set = getMenuResource(user);

		JSONObject json = new JSONObject();
		for (MenuResource menu : set) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", menu.getName());
			json.put(menu.getCode(), jsonObject);
		}

		setJson(json.toString());
		return JsonAction.JSON;
	}

	// Replies with {"user": <username>} taken straight from the security principal, with no
	// database lookup.
	public String loadCurrentUser() throws Exception {
		UserDetails userDetails = (UserDetails) SecurityContextHolder
				.getContext().getAuthentication().getPrincipal();

		JSONObject json = new JSONObject();
		json.put("user", userDetails.getUsername());

		setJson(json.toString());
		return JsonAction.JSON;
	}

	// Merges menus from all roles into one set ordered by ascending seq, then id. A menu granted by
	// several roles appears once; menus sharing a seq are all kept.
	private Set<MenuResource> getMenuResource(User user) {
		List<Role> roles = user.getRoles();

		Set<MenuResource> set = new TreeSet<MenuResource>(
				new Comparator<MenuResource>() {
					public int compare(MenuResource o1, MenuResource o2) {
						// Sorts by seq first and breaks ties by id. For example, seq 2 against seq
						// 5 gives -3, so the first menu comes before the second.
						int d = o1.getSeq() - o2.getSeq();
						return d != 0 ? d : o1.getId().compareTo(o2.getId());
					}
				});
		for (Role role : roles) {
			List<MenuResource> menus = role.getMenuResources();
			for (MenuResource menu : menus) {
				set.add(menu);
			}
		}

		return set;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getConfirmPwd() {
		return confirmPwd;
	}

	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = confirmPwd;
	}

}
