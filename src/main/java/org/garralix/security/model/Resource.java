/*
 * Shared base of the resource entities. As a mapped superclass it has no table of its own, and
 * each entity subclass maps the id and name columns in its own table. The id is a generated UUID
 * string, filled in when the entity is first saved.
 */
package org.garralix.security.model;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * A secured thing a role may be given: a menu or a URL.
 */
@MappedSuperclass
public abstract class Resource implements Serializable
{
    private static final long serialVersionUID = 1930217693426093424L;

    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid", strategy = "uuid")
    protected String id;

    protected String name;

    public Resource()
    {
    }

    public Resource(String name)
    {
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
