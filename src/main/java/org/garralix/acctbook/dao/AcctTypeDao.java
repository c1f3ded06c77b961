/*
 * Generic DAO for account types keyed by String ids, with no extra queries.
 */
package org.garralix.acctbook.dao;

import org.garralix.acctbook.model.AcctType;
import org.garralix.core.dao.GenericDao;

public interface AcctTypeDao extends GenericDao<AcctType, String> {

}
