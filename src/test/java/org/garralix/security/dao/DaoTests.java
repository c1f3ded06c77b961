/*
 * Exercises the role and user DAOs against a database in transactions that commit rather than roll
 * back, so rows created by one test persist for the others. Each test passes as long as no
 * exception is thrown.
 */
package org.garralix.security.dao;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.garralix.core.test.AbstractTests;
import org.garralix.security.model.Role;
import org.garralix.security.model.User;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.transaction.annotation.Transactional;

@TransactionConfiguration(transactionManager = "transactionManager", defaultRollback = false)
@Transactional
public class DaoTests extends AbstractTests
{
    @Autowired
    private UserDao userDao;
    @Autowired
    private RoleDao roleDao;

    @Test
    public void testRoleDaoC()
    {
        Role role = new Role("ROLE_ADMIN");
        roleDao.create(role);
        Assert.assertTrue(true);
    }

    @Test
    public void testUserDaoC()
    {
        // Both users share this role through the same list.
        Role role = new Role("ROLE_NORMAL");
        roleDao.create(role);
        List<Role> roles = new ArrayList<Role>();
        roles.add(role);

        User user1 = new User("test1", "test1", 1, roles);
        User user2 = new User("test2", "test2", 1, roles);
        userDao.create(user1);
        userDao.create(user2);
        Assert.assertTrue(true);
    }

    @Test
    public void testUserDaoRD()
    {
        // Relies on the user test1 having been committed by testUserDaoC.
        User user = userDao.readByUsername("test1");
        userDao.delete(user);
        Assert.assertTrue(true);
    }

    @Test
    public void testDelete()
    {
        roleDao.delete();
        userDao.delete();
    }

}
