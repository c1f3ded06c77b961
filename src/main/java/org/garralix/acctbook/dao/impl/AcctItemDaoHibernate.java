/*
 * Reads account items and computes the bookkeeping statistics shown as strings, mostly by matching
 * the eight-character acctDate (yyyyMMdd) against a year (yyyy) or month (yyyyMM) prefix with
 * LIKE. The public statistics methods fan out to private stat4* helpers, and each helper runs one
 * aggregate query scoped to an account book through the item's type. The HQL helpers use the
 * current Hibernate session, while the day and month extreme helpers run native SQL on the
 * session's JDBC connection. Every helper returns an empty string when no item matches, and
 * amounts are formatted with StringUtil.formatCurrency for Locale.CHINA unless the caller asks for
 * raw values.
 */
package org.garralix.acctbook.dao.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.garralix.Constants;
import org.garralix.acctbook.dao.AcctItemDao;
import org.garralix.acctbook.model.AcctItem;
import org.garralix.acctbook.model.AcctType;
import org.garralix.acctbook.support.AcctItemStat;
import org.garralix.core.dao.AbstractGenericDaoHibernate;
import org.garralix.core.dao.Page;
import org.garralix.core.util.StringUtil;
import org.garralix.cowork.service.HQLQueryService;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("acctItemDao")
public class AcctItemDaoHibernate extends AbstractGenericDaoHibernate<AcctItem, String> implements
    AcctItemDao {

  public AcctItemDaoHibernate() {
    super(AcctItem.class);
  }

  /**
   * Runs two queries from the same HQLQueryService, a COUNT over its query string and then the
   * query itself, and combines the total and the fetched rows into a Page. A null query is
   * rejected before any session work.
   */
  @Override
  @Transactional(readOnly = true)
  public Page<AcctItem> read(HQLQueryService query) {
    if (query == null) {
      throw new NullPointerException("arg:query");
    }

    Session session = this.getCurrentSession();

    // <1> 记录总数
    // The count takes the query without its ORDER BY, which H2 refuses beside an aggregate.
    String hql = "SELECT COUNT(*) " + query.toQueryString().replaceFirst("ORDER BY .*$", "");
    log.debug("<hql>: " + hql);
    Query q = query.asQuery(session, hql, false);
    // The regex drops everything from the first ORDER BY to the end, so "FROM X t WHERE t.amt > 0
    // ORDER BY t.acctDate" is counted as "SELECT COUNT(*) FROM X t WHERE t.amt > 0 ", and the
    // single Long result is the total row count.
    long total = (Long) q.uniqueResult();

    // <2> 当前页面的数据
    hql = query.toQueryString();
    log.debug("<hql>: " + hql);
    q = query.asQuery(session, hql, true);
    List<AcctItem> data = new ArrayList<AcctItem>();
    // Each row is cast to AcctItem, so the query string must select whole items.
    for (Object o : q.list()) {
      data.add((AcctItem) o);
    }

    Page<AcctItem> page = new Page<AcctItem>(total, data);
    return page;
  }

  /**
   * Returns a book's items whose recordDate lies between s and e inclusive, ordered by acctDate.
   * Both dates are reduced to yyyyMMdd strings first, so the time of day plays no part.
   */
  @Override
  @Transactional(readOnly = true)
  public List<AcctItem> read(Date s, Date e, String acctbookId) {
    DateFormat df = new SimpleDateFormat("yyyyMMdd");
    String start = df.format(s);
    String end = df.format(e);

    String hql =
        new StringBuilder().append("FROM ").append(AcctItem.class.getName()).append(" as t ")
            .append("WHERE t.acctType.acctbook.id = ? ").append("AND t.recordDate <= ? ")
            .append("AND t.recordDate >= ? ").append("ORDER BY t.acctDate ASC ").toString();
    log.debug("<hql>: " + hql);
    // Arguments follow the order of the ? marks: the book id, then end as the upper bound, then
    // start as the lower bound.
    Query q = this.createQuery(hql, acctbookId, end, start);
    List l = q.list();

    List<AcctItem> list = new ArrayList<AcctItem>();
    for (Object o : l) {
      list.add((AcctItem) o);
    }

    return list;
  }

  /**
   * Builds one row of the yearly table for a type: twelve monthly amounts plus the yearly total.
   * Each figure comes from its own query, so one call issues 13 queries.
   */
  @Override
  @Transactional(readOnly = true)
  public AcctItemStat.TypeStat statByClass(String acctbookId, String year, AcctType type, boolean format) {
    if (type == null) {
      throw new NullPointerException("arg[type] is null!");
    }

    AcctItemStat.TypeStat ts = new AcctItemStat.TypeStat();
    String id = type.getId();
    // An ordinary type: the row is labelled with its name, and only items of this type id are
    // summed.
    if (!id.equals("OUTGO") && !id.equals("INCOME")) {
      // Any meta type other than OUTGO maps to the income constant.
      ts.setMetaType(type.getMetaType().equals("OUTGO") ? Constants.META_TYPE_OUTGO
          : Constants.META_TYPE_INCOME);
      ts.setType(type.getName());
      // For a year "yyyy" the months match as prefixes "yyyy01%" through "yyyy12%". A month
      // without items gets an empty string, not zero.
      ts.setAmt1(this.stat4sum_type(acctbookId, year + "01", id, format));
      ts.setAmt2(this.stat4sum_type(acctbookId, year + "02", id, format));
      ts.setAmt3(this.stat4sum_type(acctbookId, year + "03", id, format));
      ts.setAmt4(this.stat4sum_type(acctbookId, year + "04", id, format));
      ts.setAmt5(this.stat4sum_type(acctbookId, year + "05", id, format));
      ts.setAmt6(this.stat4sum_type(acctbookId, year + "06", id, format));
      ts.setAmt7(this.stat4sum_type(acctbookId, year + "07", id, format));
      ts.setAmt8(this.stat4sum_type(acctbookId, year + "08", id, format));
      ts.setAmt9(this.stat4sum_type(acctbookId, year + "09", id, format));
      ts.setAmt10(this.stat4sum_type(acctbookId, year + "10", id, format));
      ts.setAmt11(this.stat4sum_type(acctbookId, year + "11", id, format));
      ts.setAmt12(this.stat4sum_type(acctbookId, year + "12", id, format));
      // The bare year prefix covers all twelve months in one query.
      ts.setSumamt(this.stat4sum_type(acctbookId, year, id, format));
    } else {
      // A type whose id is OUTGO or INCOME stands for a total row, labelled Constants.TOTAL and
      // summed over its raw meta type, so every type sharing that meta type counts.
      ts.setMetaType(type.getMetaType().equals("OUTGO") ? Constants.META_TYPE_OUTGO
          : Constants.META_TYPE_INCOME);
      ts.setType(Constants.TOTAL);
      ts.setAmt1(this.stat4sum_in_out(acctbookId, year + "01", type.getMetaType(), format));
      ts.setAmt2(this.stat4sum_in_out(acctbookId, year + "02", type.getMetaType(), format));
      ts.setAmt3(this.stat4sum_in_out(acctbookId, year + "03", type.getMetaType(), format));
      ts.setAmt4(this.stat4sum_in_out(acctbookId, year + "04", type.getMetaType(), format));
      ts.setAmt5(this.stat4sum_in_out(acctbookId, year + "05", type.getMetaType(), format));
      ts.setAmt6(this.stat4sum_in_out(acctbookId, year + "06", type.getMetaType(), format));
      ts.setAmt7(this.stat4sum_in_out(acctbookId, year + "07", type.getMetaType(), format));
      ts.setAmt8(this.stat4sum_in_out(acctbookId, year + "08", type.getMetaType(), format));
      ts.setAmt9(this.stat4sum_in_out(acctbookId, year + "09", type.getMetaType(), format));
      ts.setAmt10(this.stat4sum_in_out(acctbookId, year + "10", type.getMetaType(), format));
      ts.setAmt11(this.stat4sum_in_out(acctbookId, year + "11", type.getMetaType(), format));
      ts.setAmt12(this.stat4sum_in_out(acctbookId, year + "12", type.getMetaType(), format));
      ts.setSumamt(this.stat4sum_in_out(acctbookId, year, type.getMetaType(), format));
    }

    return ts;
  }

  /**
   * Maps one cmd constant to its helper and returns the formatted figure. A null or unrecognised
   * cmd yields null, whereas a recognised cmd with no matching items yields an empty string.
   */
  @Override
  @Transactional(readOnly = true)
  public String statByYear(String acctbookId, String year, String cmd) {
    if (cmd == null) {
      return null;
    }

    String result = null;
    if (cmd.equals(SUM_OUT)) {
      result = this.stat4sum_in_out(acctbookId, year, "OUTGO", true);
    } else if (cmd.equals(SUM_IN)) {
      result = this.stat4sum_in_out(acctbookId, year, "INCOME", true);
    } else if (cmd.equals(MON_AVG_OUT)) {
      result = this.stat4avg_month_in_out(acctbookId, year, "OUTGO");
    } else if (cmd.equals(MON_AVG_IN)) {
      result = this.stat4avg_month_in_out(acctbookId, year, "INCOME");
    } else if (cmd.equals(MON_MAX_OUT)) {
      // Only the literals "max" and "min" ever reach the SQL function slot of the helper.
      result = this.stat4mon_max_min_in_out(acctbookId, year, "OUTGO", "max");
    } else if (cmd.equals(MON_MAX_IN)) {
      result = this.stat4mon_max_min_in_out(acctbookId, year, "INCOME", "max");
    } else if (cmd.equals(MON_MIN_OUT)) {
      result = this.stat4mon_max_min_in_out(acctbookId, year, "OUTGO", "min");
    } else if (cmd.equals(MON_MIN_IN)) {
      result = this.stat4mon_max_min_in_out(acctbookId, year, "INCOME", "min");
    } else if (cmd.equals(DAY_MAX_OUT)) {
      // stat4day_max_out only looks at OUTGO items, so one command covers it.
      result = this.stat4day_max_out(acctbookId, year);
    }

    return result;
  }

  /**
   * Returns the unformatted sum for any acctDate prefix, such as yyyy, yyyyMM or yyyyMMdd, as the
   * raw toString of the sum, or an empty string when no item matches.
   */
  @Override
  public String sum(String acctbookId, String date, String metaType) {
    return this.stat4sum_in_out(acctbookId, date, metaType, false);
  }

  /**
   * Expects month as yyyyMM. A string shorter than four characters makes substring throw.
   */
  @Override
  @Transactional(readOnly = true)
  public AcctItemStat.MonthStat statByMonth(String acctbookId, String month) {
    AcctItemStat.MonthStat ms = new AcctItemStat.MonthStat();
    // Splits yyyyMM into the displayed form yyyy-MM.
    ms.setMonth(month.substring(0, 4) + "-" + month.substring(4));
    ms.setSumOut(this.stat4sum_in_out(acctbookId, month, "OUTGO", true));
    ms.setSumIn(this.stat4sum_in_out(acctbookId, month, "INCOME", true));
    ms.setDayAvgOut(this.stat4avg_day_in_out(acctbookId, month, "OUTGO"));
    ms.setDayAvgIn(this.stat4avg_day_in_out(acctbookId, month, "INCOME"));
    // The same day-maximum helper that DAY_MAX_OUT uses, narrowed here to the month prefix.
    ms.setDayMaxOut(this.stat4day_max_out(acctbookId, month));
    return ms;
  }

  /**
   * Divides the month's total of the meta type by a fixed 30, so a total of 900 gives 30 per day.
   * No matching items gives an empty string.
   */
  private String stat4avg_day_in_out(String acctBookId, String month, String metaType) {
    String hql =
        new StringBuilder().append("SELECT sum(t.amt) / 30 ").append("FROM ")
            .append(AcctItem.class.getName()).append(" as t ")
            .append("WHERE t.acctDate like :month ").append("AND t.acctType.acctbook.id = :acctbookId ")
            .append("AND t.acctType.metaType = :metaType").toString();
    log.debug("<hql>: " + hql);
    Session session = this.getCurrentSession();
    Query q = session.createQuery(hql);
    // Appending "%" turns yyyyMM into a LIKE prefix that matches every day of that month.
    q.setString("month", month + "%");
    q.setString("acctbookId", acctBookId);
    q.setString("metaType", metaType);
    Object o = q.uniqueResult();
    String rt = "";
    if (o != null) {
      rt = StringUtil.formatCurrency(o.toString(), Locale.CHINA);
    }
    return rt;
  }

  /**
   * Finds the day with the largest outgo total within a date prefix and returns the formatted
   * amount followed by the day as "(yyyy-MM-dd)". The inner query sums OUTGO items per acctdate
   * for the book, and the outer query keeps the days whose sum equals the maximum of that same
   * inner query.
   */
  private String stat4day_max_out(String acctBookId, String date) {
    String ssql =
        "SELECT t1.acctdate a, sum(t1.amt) b "
            + "FROM acct_item t1, acct_type t2, acct_book t3 "
            + "WHERE t3.id = ? AND t2.metatype = 'OUTGO' AND t1.acctdate like ? "
            + "AND t1.accttypeid = t2.id AND t2.acctbookid = t3.id " + "GROUP BY t1.acctdate";
    // ssql is embedded twice, so its two placeholders occur twice, and the substr pieces rebuild
    // yyyyMMdd as yyyy-MM-dd.
    String sql =
        "SELECT substr(a, 1, 4) || '-' || substr(a, 5, 2) || '-' || substr(a, 7, 2), b FROM ("
            + ssql + ") " + "WHERE b = (SELECT max(b) FROM (" + ssql + "))";
    log.debug("<sql>: " + sql);
    String s = "";
    Session session = this.getCurrentSession();
    Connection conn = session.connection();
    // Closing the statement closes its result set too.
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      // Parameters 1 and 2 feed the outer copy of ssql and 3 and 4 the copy inside max(), and both
      // pairs get the same values.
      ps.setString(1, acctBookId);
      ps.setString(2, date + "%");
      ps.setString(3, acctBookId);
      ps.setString(4, date + "%");
      ResultSet rs = ps.executeQuery();
      // Several days can tie at the maximum, and only the first row read is used.
      if (rs.next()) {
        s =
            StringUtil.formatCurrency(Double.toString(rs.getDouble(2)), Locale.CHINA) + "("
                + rs.getString(1) + ")";
      }
    } catch (SQLException e) {
      // SQLException is checked, so it is wrapped in the unchecked HibernateException.
      throw new HibernateException(e);
    } finally {
      try {
        // The JDBC connection taken from the session is closed here whether or not the query
        // succeeded.
        conn.close();
      } catch (SQLException e) {
        throw new HibernateException(e);
      }
    }
    return s;
  }

  /**
   * Same shape as stat4day_max_out but grouped by the yyyyMM part of acctdate and filtered by
   * metaType, returning the month whose total is the largest or smallest according to fn, as the
   * amount then "(yyyy-MM)". Months with no items form no group, so min picks among months that
   * have entries.
   */
  private String stat4mon_max_min_in_out(String acctbookId, String year, String metaType, String fn) {
    String ssql =
        "SELECT substr(t1.acctdate, 1, 6) a, sum(t1.amt) b "
            + "FROM acct_item t1, acct_type t2, acct_book t3 "
            + "WHERE t3.id = ? AND t2.metatype = ? AND t1.acctdate like ? "
            + "AND t1.accttypeid = t2.id AND t2.acctbookid = t3.id "
            + "GROUP BY substr(t1.acctdate, 1, 6)";
    // fn is concatenated in as the SQL aggregate name, and statByYear supplies only max or min.
    String sql =
        "SELECT substr(a, 1, 4) || '-' || substr(a, 5, 2), b FROM (" + ssql + ") "
            + "WHERE b = (SELECT " + fn + "(b) FROM (" + ssql + "))";
    log.debug("<sql>: " + sql);
    String s = "";
    Session session = this.getCurrentSession();
    Connection conn = session.connection();
    // Closing the statement closes its result set too.
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      // Six parameters: the book id, the meta type and the year prefix, once for each copy of
      // ssql.
      ps.setString(1, acctbookId);
      ps.setString(2, metaType);
      ps.setString(3, year + "%");
      ps.setString(4, acctbookId);
      ps.setString(5, metaType);
      ps.setString(6, year + "%");
      ResultSet rs = ps.executeQuery();
      if (rs.next()) {
        s =
            StringUtil.formatCurrency(Double.toString(rs.getDouble(2)), Locale.CHINA) + "("
                + rs.getString(1) + ")";
      }
    } catch (SQLException e) {
      throw new HibernateException(e);
    } finally {
      try {
        conn.close();
      } catch (SQLException e) {
        throw new HibernateException(e);
      }
    }
    return s;
  }

  /**
   * Divides the year's total by a fixed 12, so 1200 gives 100, even when fewer months have
   * entries.
   */
  private String stat4avg_month_in_out(String acctbookId, String year, String metaType) {
    String hql =
        new StringBuilder().append("SELECT sum(t.amt) / 12 ").append("FROM ")
            .append(AcctItem.class.getName()).append(" as t ").append("WHERE t.acctDate like :year ")
            .append("AND t.acctType.acctbook.id = :acctbookId ").append("AND t.acctType.metaType = :metaType")
            .toString();
    log.debug("<hql>: " + hql);
    Session session = this.getCurrentSession();
    Query q = session.createQuery(hql);
    q.setString("year", year + "%");
    q.setString("acctbookId", acctbookId);
    q.setString("metaType", metaType);
    Object o = q.uniqueResult();
    String rt = "";
    if (o != null) {
      rt = StringUtil.formatCurrency(o.toString(), Locale.CHINA);
    }
    return rt;
  }

  /**
   * Sums the amounts of a book's items whose type has the given meta type and whose acctDate
   * starts with date. format chooses between the currency string and the raw toString of the sum.
   */
  private String stat4sum_in_out(String acctbookId, String date, String metaType, boolean format) {
    String hql =
        new StringBuilder().append("SELECT sum(t.amt) ").append("FROM ").append(AcctItem.class.getName())
            .append(" as t ").append("WHERE t.acctDate like :date ")
            .append("AND t.acctType.acctbook.id = :acctbookId ")
            .append("AND t.acctType.metaType = :metaType").toString();
    log.debug("<hql>: " + hql);
    Session session = this.getCurrentSession();
    Query q = session.createQuery(hql);
    q.setString("date", date + "%");
    q.setString("acctbookId", acctbookId);
    q.setString("metaType", metaType);
    Object o = q.uniqueResult();
    String rt = "";
    if (o != null) {
      if (format) {
        rt = StringUtil.formatCurrency(o.toString(), Locale.CHINA);
      } else {
        rt = o.toString();
      }
    }
    return rt;
  }

  /**
   * Like stat4sum_in_out, but restricted to one type id instead of a meta type.
   */
  private String stat4sum_type(String acctbookId, String date, String typeId, boolean format) {
    String hql =
        new StringBuilder().append("SELECT sum(t.amt) ").append("FROM ").append(AcctItem.class.getName())
            .append(" as t ").append("WHERE t.acctDate like :date ")
            .append("AND t.acctType.acctbook.id = :acctbookId ").append("AND t.acctType.id = :typeId")
            .toString();
    log.debug("<hql>: " + hql);
    Session session = this.getCurrentSession();
    Query q = session.createQuery(hql);
    q.setString("date", date + "%");
    q.setString("acctbookId", acctbookId);
    q.setString("typeId", typeId);
    Object o = q.uniqueResult();
    String rt = "";
    if (o != null) {
      if (format) {
        rt = StringUtil.formatCurrency(o.toString(), Locale.CHINA);
      } else {
        rt = o.toString();
      }
    }
    return rt;
  }

}
