/*
 * Maps a role row in SEC_ROLE with a generated UUID id that has no setter. Menu and URL links are
 * stored in the SEC_ROLE_MENU and SEC_ROLE_URL join tables, each keyed by ROLEID and the
 * resource's id. The lists set through setMenuResources and setUrlResources are the ones written
 * to those tables.
 */
package org.garralix.security.model;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The name is the authority Spring Security checks, such as ROLE_ADMIN. Role owns its links to
 * menus and URLs; User owns the links to roles.
 */
@Entity
@Table(name = "SEC_ROLE")
public class Role implements Serializable
{
    private static final long serialVersionUID = 5217339766546226153L;

    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid", strategy = "uuid")
    private String id;

    private String name;

    private String description;

    /**
     * Inverse side of User.roles: it only reads the SEC_USER_ROLE rows. Adding a user to this list
     * writes nothing, and the list has no setter.
     */
    @ManyToMany(mappedBy = "roles")
    private List<User> users;

    /**
     * Many-to-many lists load lazily by default, so reading this one needs an open session.
     */
    @ManyToMany
    @JoinTable(name = "SEC_ROLE_MENU", joinColumns = @JoinColumn(name = "ROLEID"), inverseJoinColumns = @JoinColumn(name = "MENUID"))
    private List<MenuResource> menuResources;

    /**
     * UrlResource.roles reads these same rows, eagerly, from the URL side.
     */
    @ManyToMany
    @JoinTable(name = "SEC_ROLE_URL", joinColumns = @JoinColumn(name = "ROLEID"), inverseJoinColumns = @JoinColumn(name = "URLID"))
    private List<UrlResource> urlResources;

    public Role()
    {
    }

    public Role(String name)
    {
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public List<User> getUsers()
    {
        return users;
    }

    public List<MenuResource> getMenuResources()
    {
        return menuResources;
    }

    public void setMenuResources(List<MenuResource> menuResources)
    {
        this.menuResources = menuResources;
    }

    public List<UrlResource> getUrlResources()
    {
        return urlResources;
    }

    public void setUrlResources(List<UrlResource> urlResources)
    {
        this.urlResources = urlResources;
    }
}
