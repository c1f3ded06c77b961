/*
 * Implements the user lookups with HQL: an exact username match that returns one user or null, and
 * a paged read in which a username-prefix filter feeds first a COUNT for the total and then a
 * windowed fetch, combined into a Page.
 */
package org.garralix.security.dao.impl;

import java.util.ArrayList;
import java.util.List;

import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.garralix.core.dao.Page;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("userDao")
public class UserDaoHibernate extends AbstractGenericDaoHibernate<User, String> implements UserDao
{
    public UserDaoHibernate()
    {
        super(User.class);
    }

    @Override
    public User readByUsername(String username)
    {
        String hql = "FROM " + User.class.getName() + " as t WHERE t.username = ?";
        log.debug("<hql>: " + hql);
        Query q = createQuery(hql, username);
        // uniqueResult returns null when no user has the username and throws if several do.
        User user = (User) q.uniqueResult();
        return user;
    }

    @Override
    public Page<User> readByPage(String username, int first, int max)
    {
        String shql = "FROM " + User.class.getName() + " as t ";
        // A null or blank username lists all users; otherwise "te" is bound as "te%" and matches
        // both "test1" and "test2".
        if (username != null && username.trim().length() > 0)
        {
            shql += "WHERE t.username like ?";
        }
        String hql = "SELECT COUNT(*) " + shql;
        log.debug("<hql>: " + hql);
        log.debug("<hql>: " + shql);

        Query q = null;
        if (username != null && username.trim().length() > 0)
        {
            q = createQuery(hql, username + "%");
        }
        else
        {
            q = createQuery(hql, (Object[]) null);
        }
        // The total ignores first and max, so it can exceed the number of rows in the returned
        // page.
        long total = (Long) q.uniqueResult();

        if (username != null && username.trim().length() > 0)
        {
            q = createQuery(shql, username + "%");
        }
        else
        {
            q = createQuery(shql, (Object[]) null);
        }
        // first is a zero-based offset: first 0 with max 1 returns only the first match.
        q.setFirstResult(first);
        q.setMaxResults(max);
        List<User> data = new ArrayList<User>();
        for (Object o : q.list())
        {
            data.add((User) o);
        }

        Page<User> page = new Page<User>(total, data);
        return page;
    }
}
