/*
 * Adds to the generic string-keyed user access a lookup by username and a paged read filtered by
 * username.
 */
package org.garralix.security.dao;

import org.garralix.core.dao.GenericDao;
import org.garralix.core.dao.Page;
import org.garralix.security.model.User;

public interface UserDao extends GenericDao<User, String>
{
    User readByUsername(String username);

    Page<User> readByPage(String username, int first, int max);
}
