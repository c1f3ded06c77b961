/*
 * Handles URL resource administration as a Struts action: add, edit, load, paged list and remove,
 * each answering through the shared json result. Add, edit and remove end by reloading the
 * security metadata source, so the protected-URL rules follow the stored resources; load and list
 * do not reload. Bound request fields carry the resource id, name, URL text and paging values.
 */
package org.garralix.security.action;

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
import org.garralix.security.dao.UrlResourceDao;
import org.garralix.security.model.Role;
import org.garralix.security.model.UrlResource;
import org.garralix.security.support.DaoFilterInvocationSecurityMetadataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("urlAction")
@ParentPackage("struts-craft-default")
@Namespace("/security")
@Action("urlAction")
@Results( { @Result(name = "json", location = "/jsp/common/Json.jsp", type = "dispatcher"), })
public class UrlAction extends AbstractJsonAction {

    private static final long                              serialVersionUID = 7040398849117462035L;
    
    @Autowired
    private UrlResourceDao                                 urlResourceDao;
    
    @Autowired
    private DaoFilterInvocationSecurityMetadataSource       daoFilterInvocationSecurityMetadataSource;

    private String urlId;

    private String name;

    // The URL text bound from the request; the local UrlResource variables in the methods are also
    // named url but are entities.
    private String url;

    private int    start;

    private int    limit;

    public String add() {
        UrlResource url = new UrlResource();
        set(url);
        urlResourceDao.create(url);
        setJson("{success:true}");
        // The reload comes after the DAO write, so the rebuilt rules include the new resource.
        refresh();
        return "json";
    }

    public String edit() {
        UrlResource url = urlResourceDao.read(urlId);
        set(url);
        urlResourceDao.update(url);
        setJson("{success:true}");
        refresh();
        return "json";
    }

    public String load() {
        UrlResource url = urlResourceDao.read(urlId);
        JSONObject jo = new JSONObject();
        jo.put("name", url.getName());
        jo.put("url", url.getUrl());
        setJson(jo.toString());
        return "json";
    }

    public String list() {
        // The bound name filters the page; start and limit give the offset and page size.
        Page<UrlResource> page = urlResourceDao.readByPage(name, start, limit);
        JSONArray ja = new JSONArray();
        for (UrlResource url : page.getData()) {
            JSONObject jo = new JSONObject();
            jo.put("url", url.getUrl());
            jo.put("name", url.getName());
            jo.put("id", url.getId());
            ja.add(jo);
        }
        // The reply has the same totalProperty/root shape as the role and user lists.
        String json = "{totalProperty:" + page.getTotal() + ",root:" + ja.toString() + "}";
        setJson(json);
        return "json";
    }

    public String remove() {
        UrlResource url = urlResourceDao.read(urlId);
        // Detaches the URL from each role's list before deletion, so no role keeps pointing at the
        // deleted resource.
        for (Role role : url.getRoles()) {
            List<UrlResource> urls = role.getUrlResources();
            urls.remove(url);
        }
        urlResourceDao.delete(url);
        setJson("{success:true}");
        // The reload follows the delete, so access rules for the removed URL are dropped.
        refresh();
        return "json";
    }
    
    private void refresh(){
        daoFilterInvocationSecurityMetadataSource.reload();
    }

    // this.url is the bound request text, while the parameter url is the entity, so the qualifier
    // is what keeps the two apart.
    private void set(UrlResource url) {
        url.setName(this.name);
        url.setUrl(this.url);
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
