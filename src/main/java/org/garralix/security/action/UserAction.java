/*
 * Handles user administration as a Struts action. It adds users with a configured default
 * password, and it edits, deletes, loads and pages users and resets their passwords. It also lists
 * the roles a user has or lacks, answering each request through the json result. set applies the
 * bound status and, when itemselector is given, replaces the user's roles with those whose ids it
 * lists. Add and edit go through UserService and turn a ServiceException into the reply with
 * handle; the other writes call the DAOs directly.
 */
package org.garralix.security.action;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.garralix.core.action.AbstractJsonAction;
import org.garralix.core.dao.Page;
import org.garralix.core.service.ServiceException;
import org.garralix.security.dao.RoleDao;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.Role;
import org.garralix.security.model.User;
import org.garralix.security.service.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("userAction")
@ParentPackage("struts-craft-default")
@Namespace("/security")
@Action("userAction")
@Results( {
        @Result(name = "login", location = "/jsp/security/Login.jsp", type = "dispatcher"),
        @Result(name = "register", location = "/jsp/security/Register.jsp", type = "dispatcher"),
        @Result(name = "json", location = "/jsp/common/Json.jsp", type = "dispatcher"), })
public class UserAction extends AbstractJsonAction {

    private static final long serialVersionUID = 7040398849117462035L;

    @Autowired
    private UserService       userService;

    @Autowired
    private UserDao           userDao;

    @Autowired
    private RoleDao           roleDao;

    // Resolved from the Spring property user.default.password; add assigns it to every new user.
    @Value("${user.default.password}")
    private String            defaultPassword;

    private String            userId;

    private String            username;

    private String            password;

    // list shows 1 as valid and any other value as invalid.
    private int               status;

    private String            itemselector;

    private int               start;

    private int               limit;

    // The username is set only here; edit passes the new username to the service instead of
    // setting it on the user.
    public String add() {
        User user = new User();
        user.setUsername(this.username);
        set(user);
        // The password is set after set(user), so new users always get the configured default,
        // never a bound value.
        user.setPassword(defaultPassword);
        try {
            userService.register(user);
        } catch (ServiceException e) {
            // When the service rejects the user, the reply written by handle stands and the
            // success reply below is skipped.
            handle(e);
            return "json";
        }
        setJson("{success:true}");
        return "json";
    }

    public String edit() {
        User user = userDao.read(userId);
        set(user);
        try {
            // The user already carries the new status and roles from set; the new username goes to
            // the service as a separate argument.
            userService.edit(user, username);
        } catch (ServiceException e) {
            handle(e);
            return "json";
        }
        setJson("{success:true}");
        return "json";
    }

    public String remove() {
        User user = userDao.read(userId);
        // Removes the user from each assigned role's user list before deletion, so no role keeps
        // referring to it.
        for (Role role : user.getRoles()) {
            List<User> users = role.getUsers();
            users.remove(user);
        }
        userDao.delete(user);
        setJson("{success:true}");
        return "json";
    }
    
    public String resetPassword(){
        User user = userDao.read(userId);
        userService.resetPassword(user);
        setJson("{success:true}");
        return "json";
    }

    public String load() {
        User user = userDao.read(userId);
        JSONObject jo = new JSONObject();
        jo.put("username", user.getUsername());
        jo.put("status", user.getStatus());
        setJson(jo.toString());
        return "json";
    }

    public String list() {
        Page<User> page = userDao.readByPage(username, start, limit);
        JSONArray ja = new JSONArray();
        for (User user : page.getData()) {
            JSONObject jo = new JSONObject();
            jo.put("username", user.getUsername());

            // Turns the numeric status into localised text with getText: 1 becomes the "valid"
            // message and anything else the "invalid" one.
            String status = user.getStatus() == 1 ? getText("valid") : getText("invalid");
            jo.put("status", status);
            jo.put("id", user.getId());
            ja.add(jo);
        }
        String json = "{totalProperty:" + page.getTotal() + ",root:" + ja.toString() + "}";
        setJson(json);
        return "json";
    }

    public String listAvailableRole() {
        List<Role> roles = roleDao.read();
        // A null or blank userId skips the lookup, so every role counts as available; otherwise
        // the user's current roles are removed by equality.
        if (userId != null && userId.trim().length() > 0) {
            User user = userDao.read(userId);    
            roles.removeAll(user.getRoles());
        }
        List<String[]> list = new ArrayList<String[]>();
        for (Role role : roles) {
            // Roles are paired as [id, description] rather than [id, name].
            list.add(new String[] { role.getId(), role.getDescription() });
        }
        JSONArray ja = JSONArray.fromObject(list);
        setJson(ja.toString());
        return "json";
    }

    public String listSelectedRole() {
        List<String[]> list = new ArrayList<String[]>();
        // A null or blank userId gives an empty selection, serialised as [].
        if (userId != null && userId.trim().length() > 0) {
            User user = userDao.read(userId);
            List<Role> roles = user.getRoles();
            for (Role role : roles) {
                list.add(new String[] { role.getId(), role.getDescription() });
            }
        }
        JSONArray ja = JSONArray.fromObject(list);
        setJson(ja.toString());
        return "json";
    }

    private void set(User user) {
        user.setStatus(status);
        // A null itemselector leaves the user's roles as they were; otherwise the listed ids
        // replace them entirely, in the given order.
        if (itemselector != null) {
            String[] ids = itemselector.split(",");
            List<Role> roles = new ArrayList<Role>();
            for (String id : ids) {
                Role role = roleDao.read(id);
                roles.add(role);
            }
            user.setRoles(roles);
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getItemselector() {
        return itemselector;
    }

    public void setItemselector(String itemselector) {
        this.itemselector = itemselector;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
