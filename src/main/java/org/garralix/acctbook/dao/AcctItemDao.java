/*
 * Declares the item queries of an account book: reading items by date range or through a prepared
 * HQL query into a Page, and statistics that return per-type, per-year and per-month figures. The
 * string constants are the cmd values statByYear accepts, each naming one yearly figure.
 */
package org.garralix.acctbook.dao;

import java.util.Date;
import java.util.List;

import org.garralix.acctbook.model.AcctItem;
import org.garralix.acctbook.model.AcctType;
import org.garralix.acctbook.support.AcctItemStat;
import org.garralix.core.dao.GenericDao;
import org.garralix.core.dao.Page;
import org.garralix.cowork.service.HQLQueryService;

public interface AcctItemDao extends GenericDao<AcctItem, String> {

  /**
   * The constants cover the outgo and income totals, the monthly average, the largest and smallest
   * monthly totals, and the largest daily outgo.
   */
  public static final String SUM_OUT = "sum_out";
  public static final String SUM_IN = "sum_in";
  public static final String MON_AVG_OUT = "mon_avg_out";
  public static final String MON_AVG_IN = "mon_avg_in";
  public static final String MON_MAX_OUT = "mon_max_out";
  public static final String MON_MAX_IN = "mon_max_in";
  public static final String MON_MIN_OUT = "mon_min_out";
  public static final String MON_MIN_IN = "mon_min_in";
  public static final String DAY_MAX_OUT = "day_max_out";

  public List<AcctItem> read(Date s, Date e, String acctbookId);

  public Page<AcctItem> read(HQLQueryService query);

  public AcctItemStat.TypeStat statByClass(String acctbookId, String year, AcctType type, boolean format);

  public String statByYear(String acctbookId, String year, String cmd);

  public AcctItemStat.MonthStat statByMonth(String acctbookId, String month);

  public String sum(String acctbookId, String date, String metaType);

}
