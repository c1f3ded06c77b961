/*
 * Implements the menu lookups as HQL queries built on the entity's class name and run through the
 * inherited query helpers. readByPage runs two queries over the same filter, a count and then a
 * windowed fetch, and packs both results into a Page.
 */
package org.garralix.security.dao.impl;

import java.util.ArrayList;
import java.util.List;

import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.garralix.core.dao.Page;
import org.garralix.security.dao.MenuResourceDao;
import org.garralix.security.model.MenuResource;
import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("menuResourceDao")
public class MenuResourceDaoHibernate extends AbstractGenericDaoHibernate<MenuResource, String> implements MenuResourceDao
{
    public MenuResourceDaoHibernate()
    {
        super(MenuResource.class);
    }

    @Override
    public MenuResource readByCode(String code)
    {
        String hql = "FROM " + MenuResource.class.getName() + " as t WHERE t.code = ?";
        log.debug("<hql>: " + hql);
        Query q = createQuery(hql, code);
        // uniqueResult returns null when no menu has the code and throws if more than one does;
        // the unique CODE constraint on the table keeps the match to at most one.
        MenuResource menu = (MenuResource) q.uniqueResult();
        return menu;
    }

    @Override
    public List<MenuResource> readByLevel(int level)
    {
        String hql = "FROM " + MenuResource.class.getName() + " as t WHERE t.menuLevel = ?";
        log.debug("<hql>: " + hql);
        Query q = createQuery(hql, level);
        return list(q);
    }

    @Override
    public Page<MenuResource> readByPage(String name, int first, int max)
    {
        String shql = "FROM " + MenuResource.class.getName() + " as t ";
        // A null or all-space name means no filter; otherwise the untrimmed name is matched as a
        // prefix, so "Sec" becomes "Sec%" and matches "Security".
        if (name != null && name.trim().length() > 0)
        {
            shql += "WHERE t.name like ?";
        }
        // The count shares the FROM and WHERE text, so the total reflects the same filter but
        // ignores first and max, which lets callers work out the number of pages.
        String hql = "SELECT COUNT(*) " + shql;
        log.debug("<hql>: " + hql);
        log.debug("<hql>: " + shql);

        Query q = null;
        if (name != null && name.trim().length() > 0)
        {
            q = createQuery(hql, name + "%");
        }
        else
        {
            q = createQuery(hql, (Object[]) null);
        }
        long total = (Long) q.uniqueResult();

        if (name != null && name.trim().length() > 0)
        {
            q = createQuery(shql, name + "%");
        }
        else
        {
            q = createQuery(shql, (Object[]) null);
        }
        // first is a zero-based row offset and max is the page size: first 20 with max 10 yields
        // rows 21 to 30.
        q.setFirstResult(first);
        q.setMaxResults(max);
        List<MenuResource> data = new ArrayList<MenuResource>();
        for (Object o : q.list())
        {
            data.add((MenuResource) o);
        }

        Page<MenuResource> page = new Page<MenuResource>(total, data);
        return page;
    }

}
