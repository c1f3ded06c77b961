/*
 * Hibernate DAO for account books, adding one query that lists the years in which a book has
 * items, newest first.
 */
package org.garralix.acctbook.dao.impl;

import java.util.ArrayList;
import java.util.List;

import org.garralix.acctbook.dao.AcctbookDao;
import org.garralix.acctbook.model.AcctItem;
import org.garralix.acctbook.model.Acctbook;
import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.hibernate.Query;
import org.springframework.stereotype.Repository;

@Repository("acctbookDao")
public class AcctbookDaoHibernate extends AbstractGenericDaoHibernate<Acctbook, String> implements
    AcctbookDao {

  public AcctbookDaoHibernate() {
    super(Acctbook.class);
  }

  /**
   * Takes the first four characters of each item's acctDate, which is its year, for items whose
   * type belongs to the book. DISTINCT drops repeats, and the descending string sort matches
   * numeric order for four-digit years. A book with no items yields an empty list.
   */
  @Override
  @SuppressWarnings("unchecked")
  public List<String> readYears(String acctbookId) {
    String hql =
        new StringBuilder().append("SELECT DISTINCT(substring(t.acctDate, 1, 4)) ").append("FROM ")
            .append(AcctItem.class.getName()).append(" as t ")
            .append("WHERE t.acctType.acctbook.id = ? ")
            .append("ORDER BY substring(t.acctDate, 1, 4) DESC").toString();
    log.debug("<hql>: " + hql);
    Query q = this.createQuery(hql, acctbookId);
    List rt = q.list();
    List<String> list = new ArrayList<String>();
    list.addAll(rt);
    return list;
  }

}
