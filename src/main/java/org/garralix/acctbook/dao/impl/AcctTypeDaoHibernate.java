/*
 * Hibernate DAO for account types, registered as the Spring bean acctTypeDao, with every operation
 * inherited from the generic base class bound to AcctType.
 */
package org.garralix.acctbook.dao.impl;

import org.garralix.acctbook.dao.AcctTypeDao;
import org.garralix.acctbook.model.AcctType;
import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.springframework.stereotype.Repository;

@Repository("acctTypeDao")
public class AcctTypeDaoHibernate extends AbstractGenericDaoHibernate<AcctType, String> implements
    AcctTypeDao {

  public AcctTypeDaoHibernate() {
    super(AcctType.class);
  }

}
