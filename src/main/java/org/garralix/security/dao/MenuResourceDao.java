/*
 * Declares menu lookups beyond the generic string-keyed CRUD: one menu by its code, all menus at
 * one level, and a page filtered by name.
 */
package org.garralix.security.dao;

import java.util.List;

import org.garralix.core.dao.GenericDao;
import org.garralix.core.dao.Page;
import org.garralix.security.model.MenuResource;

public interface MenuResourceDao extends GenericDao<MenuResource, String>
{
    MenuResource readByCode(String code);

    List<MenuResource> readByLevel(int level);

    Page<MenuResource> readByPage(String name, int first, int max);
}
