/*
 * Hibernate DAO for account book access records, registered as the Spring bean acctbookAccessDao,
 * with every operation inherited from the generic base class bound to AcctbookAccess.
 */
package org.garralix.acctbook.dao.impl;

import org.garralix.acctbook.dao.AcctbookAccessDao;
import org.garralix.acctbook.model.AcctbookAccess;
import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.springframework.stereotype.Repository;

@Repository("acctbookAccessDao")
public class AcctbookAccessDaoHibernate extends AbstractGenericDaoHibernate<AcctbookAccess, String>
    implements AcctbookAccessDao {

  public AcctbookAccessDaoHibernate() {
    super(AcctbookAccess.class);
  }

}
