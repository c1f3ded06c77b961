/*
 * Maps a menu entry as a self-referencing tree in which each node has a unique code, a sibling
 * order, a level, a parent and ordered children, plus the roles linked to it from the Role side.
 * getFullName reads the parent to build a display name, and the DAO queries by code and by
 * menuLevel.
 */
package org.garralix.security.model;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "SEC_MENU_RESOURCE", uniqueConstraints = @UniqueConstraint(columnNames = { "CODE" }))
public class MenuResource extends Resource
{
    private static final long serialVersionUID = -6695130423596938957L;

    // Fixed codes for known menu entries that can be passed to readByCode; the dotted ones begin
    // with the acctbook code.
    public static final String CODE_ACCTBOOK = "acctbook";
    public static final String CODE_ACCTBOOK_RECORD = "acctbook.record";
    public static final String CODE_ACCTBOOK_QUERY = "acctbook.query";
    public static final String CODE_ACCTBOOK_STAT = "acctbook.stat";
    public static final String CODE_ACCTBOOK_EXPORT = "acctbook.export";
    public static final String CODE_SECURITY = "security";

    // Must be non-empty to pass validation, and is unique across the table through the CODE
    // constraint.
    @NotEmpty
    private String code;

    // Orders siblings, because the children list is loaded sorted by this value.
    private int seq;

    // Stored depth that readByLevel filters on; the caller sets it, and it is not derived from
    // parent.
    private int menuLevel;

    // Stored in PARENTID; persisting or merging a menu also persists or merges its parent.
    @ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
    @JoinColumn(name = "PARENTID")
    private MenuResource parent;

    // Inverse side of parent, so PARENTID is written from each child's parent field; cascade ALL
    // means that removing a menu also removes its children.
    @OneToMany(mappedBy = "parent", targetEntity = MenuResource.class, cascade = CascadeType.ALL)
    @OrderBy(value = "seq")
    private List<MenuResource> children;

    // Inverse side of the menuResources mapping on Role, so links are stored from the Role side;
    // the roles are loaded eagerly whenever a menu is loaded.
    @ManyToMany(mappedBy = "menuResources", targetEntity = Role.class, fetch = FetchType.EAGER, cascade = {
            CascadeType.PERSIST, CascadeType.MERGE })
    private List<Role> roles;

    public MenuResource()
    {
        super();
    }

    // Sets the code, order, level and parent; children and roles start as null.
    public MenuResource(String name, String code, int seq, int menuLevel, MenuResource parent)
    {
        super(name);
        this.code = code;
        this.seq = seq;
        this.menuLevel = menuLevel;
        this.parent = parent;
    }

    public String getFullName()
    {
        String fname = null;
        // A top-level menu points to itself as its parent, so matching ids identify it, and its
        // full name is just its own name.
        if (getParent().getId().equals(this.id))
        {
            // topMenuResource
            fname = this.name;
        }
        else
        {
            // Otherwise only the direct parent is prefixed, as in "Security->Users", even at
            // deeper levels.
            fname = this.getParent().getName() + "->" + this.name;
        }
        return fname;
    }

    /**
     * get
     * 
     * @return the code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * set
     * 
     * @param code the code to set
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * get
     * 
     * @return the seq
     */
    public int getSeq()
    {
        return seq;
    }

    /**
     * set
     * 
     * @param seq the seq to set
     */
    public void setSeq(int seq)
    {
        this.seq = seq;
    }

    /**
     * get
     * 
     * @return the menuLevel
     */
    public int getMenuLevel()
    {
        return menuLevel;
    }

    /**
     * set
     * 
     * @param menuLevel the menuLevel to set
     */
    public void setMenuLevel(int menuLevel)
    {
        this.menuLevel = menuLevel;
    }

    /**
     * get
     * 
     * @return the parent
     */
    public MenuResource getParent()
    {
        return parent;
    }

    /**
     * set
     * 
     * @param parent the parent to set
     */
    public void setParent(MenuResource parent)
    {
        this.parent = parent;
    }

    /**
     * get
     * 
     * @return the children
     */
    public List<MenuResource> getChildren()
    {
        return children;
    }

    /**
     * set
     * 
     * @param children the children to set
     */
    public void setChildren(List<MenuResource> children)
    {
        this.children = children;
    }

    /**
     * get
     * 
     * @return the roles
     */
    public List<Role> getRoles()
    {
        return roles;
    }

    /**
     * set
     * 
     * @param roles the roles to set
     */
    public void setRoles(List<Role> roles)
    {
        this.roles = roles;
    }

}
