/*
 * Generic DAO for account books keyed by String ids, plus the years in which a book has entries.
 */
package org.garralix.acctbook.dao;

import java.util.List;

import org.garralix.acctbook.model.Acctbook;
import org.garralix.core.dao.GenericDao;

public interface AcctbookDao extends GenericDao<Acctbook, String> {

  public List<String> readYears(String acctbookId);

}
