/*
 * Generic DAO for account book access records keyed by String ids, with no extra queries.
 */
package org.garralix.acctbook.dao;

import org.garralix.acctbook.model.AcctbookAccess;
import org.garralix.core.dao.GenericDao;

public interface AcctbookAccessDao extends GenericDao<AcctbookAccess, String> {

}
