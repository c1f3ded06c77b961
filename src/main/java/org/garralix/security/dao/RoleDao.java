/*
 * Adds to the generic string-keyed role access a single paged read filtered by name.
 */
package org.garralix.security.dao;

import org.garralix.core.dao.GenericDao;
import org.garralix.core.dao.Page;
import org.garralix.security.model.Role;

public interface RoleDao extends GenericDao<Role, String>
{
    Page<Role> readByPage(String name, int first, int max);
}
