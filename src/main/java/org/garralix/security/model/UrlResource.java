package org.garralix.security.model;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * A URL pattern that only the roles linked to it may reach.
 */
@Entity
@Table(name = "SEC_URL_RESOURCE")
public class UrlResource extends Resource
{
    private static final long serialVersionUID = -2219873536484360372L;

    private String url;

    // Role owns this relation through urlResources. Roles load with the URL, since the security
    // rules are read outside any request.
    @ManyToMany(mappedBy = "urlResources", fetch = FetchType.EAGER)
    private List<Role> roles;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public List<Role> getRoles()
    {
        return roles;
    }

    public void setRoles(List<Role> roles)
    {
        this.roles = roles;
    }
}
