/*
 * Handles role administration as a Struts action. It creates, edits, deletes, loads and pages
 * roles, lists the URL and menu resources a role has or lacks, and replaces a role's URL or menu
 * assignments. Request parameters are bound to the fields before the chosen method runs. Each
 * method works through the role, menu and URL DAOs, stores its reply with setJson and returns
 * "json" for the shared JSON page. Prototype scope gives each request its own instance, so the
 * bound fields are never shared across requests.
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
import org.garralix.security.dao.MenuResourceDao;
import org.garralix.security.dao.RoleDao;
import org.garralix.security.dao.UrlResourceDao;
import org.garralix.security.model.MenuResource;
import org.garralix.security.model.Role;
import org.garralix.security.model.UrlResource;
import org.garralix.security.model.User;
import org.garralix.security.support.DaoFilterInvocationSecurityMetadataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("roleAction")
@ParentPackage("struts-craft-default")
@Namespace("/security")
@Action("roleAction")
@Results( { @Result(name = "json", location = "/jsp/common/Json.jsp", type = "dispatcher"), })
public class RoleAction extends AbstractJsonAction {

    private static final long                               serialVersionUID                    = 7040398849117462035L;

    @Autowired
    private RoleDao                                         roleDao;

    @Autowired
    private MenuResourceDao                                 menuResourceDao;

    @Autowired
    private UrlResourceDao                                  urlResourceDao;

    @Autowired
    private DaoFilterInvocationSecurityMetadataSource       daoFilterInvocationSecurityMetadataSource;

    // Identifies the target role for every method except add and list.
    private String                                          roleId;

    private String                                          name;

    private String                                          desc;

    // Comma-separated resource ids used by assignMenu and assignUrl; for example "a,b" is split
    // into the ids a and b.
    private String                                          itemselector;

    // start and limit are passed unchanged to readByPage as the offset and page size.
    private int                                             start;

    private int                                             limit;

    public String add() {
        Role role = new Role();
        set(role);
        roleDao.create(role);
        setJson("{success:true}");
        return "json";
    }

    public String edit() {
        Role role = roleDao.read(roleId);
        set(role);
        roleDao.update(role);
        setJson("{success:true}");
        return "json";
    }

    public String remove() {
        Role role = roleDao.read(roleId);
        // Takes the role out of each member user's role list before deleting it, so no loaded user
        // still refers to the removed role.
        for (User user : role.getUsers()) {
            List<Role> roles = user.getRoles();
            roles.remove(role);
        }
        roleDao.delete(role);
        setJson("{success:true}");
        return "json";
    }

    public String load() {
        Role role = roleDao.read(roleId);
        JSONObject jo = new JSONObject();
        jo.put("name", role.getName());
        jo.put("desc", role.getDescription());
        setJson(jo.toString());
        return "json";
    }

    public String list() {
        // The bound name is used as the filter for the page query.
        Page<Role> page = roleDao.readByPage(name, start, limit);
        JSONArray ja = new JSONArray();
        for (Role role : page.getData()) {
            JSONObject jo = new JSONObject();
            jo.put("name", role.getName());
            jo.put("desc", role.getDescription());
            jo.put("id", role.getId());
            ja.add(jo);
        }
        // Builds the paged reply by hand: totalProperty carries the DAO's total count and root the
        // current page's objects, for example
        // {totalProperty:42,root:[{name:...,desc:...,id:...}]}.
        String json = "{totalProperty:" + page.getTotal() + ",root:" + ja.toString() + "}";
        setJson(json);
        return "json";
    }

    public String listAvailableUrl() {
        Role role = roleDao.read(roleId);
        List<UrlResource> urls = urlResourceDao.read();
        // removeAll matches the role's resources by UrlResource equality and removes them from the
        // full list, leaving only the URLs not yet assigned to this role.
        urls.removeAll(role.getUrlResources());
        List<String[]> list = new ArrayList<String[]>();
        for (UrlResource url : urls) {
            // Each URL becomes a two-element [id, url] array, so the reply is a JSON array of
            // pairs such as [["1","/a"],["2","/b"]].
            list.add(new String[] { url.getId(), url.getUrl() });
        }
        JSONArray ja = JSONArray.fromObject(list);
        setJson(ja.toString());
        return "json";
    }

    public String listAvailableMenu() {
        Role role = roleDao.read(roleId);
        List<MenuResource> menus = menuResourceDao.read();
        menus.removeAll(role.getMenuResources());
        List<String[]> list = new ArrayList<String[]>();
        for (MenuResource menu : menus) {
            // Menus are paired with their full name rather than their id alone, in the same [id,
            // label] shape as the URL lists.
            list.add(new String[] { menu.getId(), menu.getFullName() });
        }
        JSONArray ja = JSONArray.fromObject(list);
        setJson(ja.toString());
        return "json";
    }

    public String listSelectedUrl() {
        Role role = roleDao.read(roleId);
        // The selected lists read the role's own collections directly, with no further query.
        List<UrlResource> urls = role.getUrlResources();
        List<String[]> list = new ArrayList<String[]>();
        for (UrlResource url : urls) {
            list.add(new String[] { url.getId(), url.getUrl() });
        }
        JSONArray ja = JSONArray.fromObject(list);
        setJson(ja.toString());
        return "json";
    }

    public String listSelectedMenu() {
        Role role = roleDao.read(roleId);
        List<MenuResource> menus = role.getMenuResources();
        List<String[]> list = new ArrayList<String[]>();
        for (MenuResource menu : menus) {
            list.add(new String[] { menu.getId(), menu.getFullName() });
        }
        JSONArray ja = JSONArray.fromObject(list);
        setJson(ja.toString());
        return "json";
    }

    public String assignMenu() {
        Role role = roleDao.read(roleId);
        List<MenuResource> menus = new ArrayList<MenuResource>();
        // The listed ids replace the role's menus entirely, so any menu left out of itemselector
        // is unassigned.
        String[] ids = itemselector.split(",");
        for (String id : ids) {
            MenuResource menu = menuResourceDao.read(id);
            menus.add(menu);
        }
        role.setMenuResources(menus);
        roleDao.update(role);
        setJson("{success:true}");
        return "json";
    }

    public String assignUrl() {
        Role role = roleDao.read(roleId);
        List<UrlResource> urls = new ArrayList<UrlResource>();
        String[] ids = itemselector.split(",");
        for (String id : ids) {
            UrlResource url = urlResourceDao.read(id);
            // Also adds the role to each URL's own role list when it is missing, so both sides of
            // the association agree. The contains check stops the role being added twice.
            if(url!=null&&url.getRoles()!=null){
                if(!url.getRoles().contains(role)){
                    url.getRoles().add(role);
                }
            }
            urls.add(url);
        }
        role.setUrlResources(urls);
        roleDao.update(role);
        // Reload runs after the update so the security metadata source rebuilds its URL-to-role
        // rules from the newly stored mapping.
        daoFilterInvocationSecurityMetadataSource.reload();
        setJson("{success:true}");
        return "json";
    }

    // Shared by add and edit; it copies the bound name and desc as they are, so a missing
    // parameter writes null.
    private void set(Role role) {
        role.setName(this.name);
        role.setDescription(this.desc);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getItemselector() {
        return itemselector;
    }

    public void setItemselector(String itemselector) {
        this.itemselector = itemselector;
    }
}
