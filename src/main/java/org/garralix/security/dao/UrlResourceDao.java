/*
 * Adds to the generic string-keyed URL resource access a single paged read filtered by name.
 */
package org.garralix.security.dao;

import org.garralix.core.dao.GenericDao;
import org.garralix.core.dao.Page;
import org.garralix.security.model.UrlResource;

public interface UrlResourceDao extends GenericDao<UrlResource, String>
{
    Page<UrlResource> readByPage(String name, int first, int max);
}
