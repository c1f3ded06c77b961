/*
 * Implements the paged role read as two HQL queries over one optional name filter: a COUNT for the
 * total, then a windowed fetch, combined into a Page.
 */
package org.garralix.security.dao.impl;

import java.util.ArrayList;
import java.util.List;

import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.garralix.core.dao.Page;
import org.garralix.security.dao.RoleDao;
import org.garralix.security.model.Role;
import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("roleDao")
public class RoleDaoHibernate extends AbstractGenericDaoHibernate<Role, String> implements RoleDao
{

    public RoleDaoHibernate()
    {
        super(Role.class);
    }

    @Override
    public Page<Role> readByPage(String name, int first, int max)
    {
        String shql = "FROM " + Role.class.getName() + " as t ";
        // A null or blank name skips the WHERE clause; otherwise the untrimmed name gets a
        // trailing %, so "ROLE_" matches every name that starts with ROLE_.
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
        // The total counts every matching row, regardless of first and max.
        long total = (Long) q.uniqueResult();

        if (name != null && name.trim().length() > 0)
        {
            q = createQuery(shql, name + "%");
        }
        else
        {
            q = createQuery(shql, (Object[]) null);
        }
        // With first 0 and max 15, the page holds at most the first 15 matches.
        q.setFirstResult(first);
        q.setMaxResults(max);
        List<Role> data = new ArrayList<Role>();
        for (Object o : q.list())
        {
            data.add((Role) o);
        }

        Page<Role> page = new Page<Role>(total, data);
        return page;
    }
}
