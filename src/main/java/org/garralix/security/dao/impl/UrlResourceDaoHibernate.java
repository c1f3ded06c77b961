/*
 * Implements the paged URL resource read: an optional name-prefix filter drives first a COUNT
 * query for the total and then a windowed fetch, and both results go into a Page.
 */
package org.garralix.security.dao.impl;

import java.util.ArrayList;
import java.util.List;

import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.garralix.core.dao.Page;
import org.garralix.security.dao.UrlResourceDao;
import org.garralix.security.model.UrlResource;
import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("urlResourceDao")
public class UrlResourceDaoHibernate extends AbstractGenericDaoHibernate<UrlResource, String> implements UrlResourceDao
{
    public UrlResourceDaoHibernate()
    {
        super(UrlResource.class);
    }

    @Override
    public Page<UrlResource> readByPage(String name, int first, int max)
    {
        String shql = "FROM " + UrlResource.class.getName() + " as t ";
        // Only a name with some non-space text adds the filter; "admin" is bound as "admin%",
        // without trimming.
        if (name != null && name.trim().length() > 0)
        {
            shql += "WHERE t.name like ?";
        }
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
        // The count runs before paging is applied, so the total covers every match and not just
        // this page.
        long total = (Long) q.uniqueResult();

        if (name != null && name.trim().length() > 0)
        {
            q = createQuery(shql, name + "%");
        }
        else
        {
            q = createQuery(shql, (Object[]) null);
        }
        // The offset and page size apply only to the fetch query: first 30 with max 10 returns
        // matches 31 to 40.
        q.setFirstResult(first);
        q.setMaxResults(max);
        List<UrlResource> data = new ArrayList<UrlResource>();
        for (Object o : q.list())
        {
            data.add((UrlResource) o);
        }

        Page<UrlResource> page = new Page<UrlResource>(total, data);
        return page;
    }
}
