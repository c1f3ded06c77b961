/*
 * Builds the HQL that lists the account items of one account book, newest first, and turns it into
 * a bound Hibernate query. toQueryString adds a condition for each filter that is set. asQuery
 * creates the query, applies paging, and binds only the named parameters that the given HQL
 * mentions, so it is meant to receive the string that toQueryString returns. The date filters
 * default to the span from the first day of the current month to today, fixed when the object is
 * created.
 */
package org.garralix.cowork.service.impl;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.garralix.acctbook.model.AcctItem;
import org.hibernate.Query;
import org.hibernate.Session;

public class AcctItemHQLQuery extends AbstractHQLQuery {

	/** 所属账簿的ID */
	private String acctbookId;

	/** 开始日期 */
	private String startDate = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01";

	/** 截止日期 */
	private String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** 账簿类别ID */
	private String acctTypeId;

	/** 账簿类别元类别 */
	private String metaType;

	@Override
	public Query asQuery(Session session, String hql, boolean isPage) {
		org.hibernate.Query q = session.createQuery(hql);
		// Paging is applied only when isPage is true; for example, first 20 and max 10 return the
		// 21st through 30th rows.
		if (isPage) {
			q.setFirstResult(first);
			q.setMaxResults(max);
		}
		// Each parameter is bound only when its placeholder occurs in the HQL, because Hibernate
		// throws when asked to bind a name that the query does not declare.
		if (hql.indexOf(":startDate") != -1) {
			q.setString("startDate", startDate);
		}
		if (hql.indexOf(":endDate") != -1) {
			q.setString("endDate", endDate);
		}
		if (hql.indexOf(":acctbookId") != -1) {
			q.setString("acctbookId", acctbookId);
		}
		if (hql.indexOf(":acctTypeId") != -1) {
			q.setString("acctTypeId", acctTypeId);
		}
		if (hql.indexOf(":metaType") != -1) {
			q.setString("metaType", metaType);
		}
		return q;
	}

	@Override
	public String toQueryString() {
		// For example, with the default dates and acctTypeId OUTGO the result is the FROM clause
		// followed by WHERE acctDate >= :startDate AND t.acctDate <= :endDate AND
		// t.acctType.metaType = :metaType AND t.acctType.acctbook.id = :acctbookId ORDER BY
		// t.acctDate DESC.
		String hql = "FROM " + AcctItem.class.getName() + " as t ";
		if (startDate != null && startDate.length() > 0) {
			hql += "WHERE acctDate >= :startDate ";
		}
		if (endDate != null && endDate.length() > 0) {
			// Checking for WHERE picks the connective, so the first condition opens the clause and
			// each later one joins it with AND.
			if (hql.indexOf("WHERE") != -1) {
				hql += "AND t.acctDate <= :endDate ";
			} else {
				hql += "WHERE t.acctDate <= :endDate ";
			}
		}
		// Any other non-empty type id filters on that exact type; OUTGO and INCOME fall through to
		// the branch below.
		if (acctTypeId != null && acctTypeId.length() > 0 && !acctTypeId.equals("OUTGO")
				&& !acctTypeId.equals("INCOME")) {
			if (hql.indexOf("WHERE") != -1) {
				hql += "AND t.acctType.id = :acctTypeId ";
			} else {
				hql += "WHERE t.acctType.id = :acctTypeId ";
			}
		} else if (acctTypeId != null && acctTypeId.length() > 0) {
			// For an OUTGO or INCOME type id, the id is reused as the meta type filter, so
			// toQueryString must run before asQuery. An empty or null type id filters on no type.
			this.metaType = acctTypeId;
			if (hql.indexOf("WHERE") != -1) {
				hql += "AND t.acctType.metaType = :metaType ";
			} else {
				hql += "WHERE t.acctType.metaType = :metaType ";
			}
		}

		// The account book condition is added on every path, so acctbookId is always a parameter
		// of the returned HQL.
		if (hql.indexOf("WHERE") != -1) {
			hql += "AND t.acctType.acctbook.id = :acctbookId ";
		} else {
			hql += "WHERE t.acctType.acctbook.id = :acctbookId ";
		}

		hql += "ORDER BY t.acctDate DESC";

		return hql;

	}

	public String getAcctbookId() {
		return acctbookId;
	}

	public void setAcctbookId(String acctbookId) {
		this.acctbookId = acctbookId;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getAcctTypeId() {
		return acctTypeId;
	}

	public void setAcctTypeId(String acctTypeId) {
		this.acctTypeId = acctTypeId;
	}
}
