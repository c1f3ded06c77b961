/*
 * Handles account-item requests in the acctbook namespace; each public method that returns
 * normally returns "json" and leaves its reply text in the json property. Struts fills the private
 * fields from request parameters, and each public method reads the fields it needs, looks up the
 * current user by name through UserDao, and calls AcctItemService or AcctItemDao. Each
 * ServiceException code is turned into text with Locale.CHINA and sent back as a failed json
 * reply. list and stat choose a private helper by the select, statType and statPattern strings,
 * and the helpers build link text from getText templates.
 */
package org.garralix.acctbook.action;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.validation.ConstraintViolationException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;
import org.garralix.Constants;
import org.garralix.MessageCode;
import org.garralix.acctbook.dao.AcctItemDao;
import org.garralix.acctbook.model.AcctItem;
import org.garralix.acctbook.model.AcctbookAccess;
import org.garralix.acctbook.service.AcctItemService;
import org.garralix.acctbook.support.AcctItemStat;
import org.garralix.core.action.AbstractJsonAction;
import org.garralix.core.dao.Page;
import org.garralix.core.service.ServiceException;
import org.garralix.core.util.StringUtil;
import org.garralix.cowork.service.ArithmeticExpressionService;
import org.garralix.cowork.service.impl.AcctItemHQLQuery;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each request its own instance, so request fields bound by Struts are not
 * shared between requests.
 */
@Scope("prototype")
@Controller("acctItemAction")
@ParentPackage("struts-craft-default")
@Namespace("/acctbook")
@Action("acctItemAction")
@Result(name = "json", location = "/jsp/common/Json.jsp", type = "dispatcher")
public class AcctItemAction extends AbstractJsonAction {
    private static final long serialVersionUID = 2248697251480905218L;

    @Autowired
    private UserDao userDao;

    @Autowired
    private AcctItemDao acctItemDao;

    @Autowired
    private AcctItemService acctItemService;

    @Autowired
    private ArithmeticExpressionService arithmeticExpressionService;

    private String acctItemId;

    /**
     * Arithmetic text for the amount; add and modify validate it and then evaluate it to the
     * stored amount.
     */
    private String amtExp;

    /**
     * Expected as yyyy-MM-dd; add and modify remove the dashes to store yyyyMMdd. It must be set,
     * because replaceAll is called on it directly.
     */
    private String date;

    private String desc;

    private String acctbookId;

    private String startDate;

    private String endDate;

    private String acctTypeId;

    /**
     * Paging offset and page size; list4query passes them on as the query's first and max.
     */
    private int start;

    private int limit;

    /**
     * "today" or "query"; any other value makes list return without setting json.
     */
    private String select;

    private String statType;

    private String statPattern;

    private String year;

    /**
     * Any other exception propagates, and no success reply is set.
     */
    public String remove() {
        // Get Current User
        UserDetails userDetails = this.getCurrentUserDetails();
        User currentUser = this.userDao.readByUsername(userDetails.getUsername());

        try {
            this.acctItemService.remove(this.acctItemId, currentUser);
        } catch (ServiceException e) {
            // Get Message
            String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);

            this.setJson(json(msg, false));
            return "json";
        }

        this.setJson("{success:true}");
        return "json";
    }

    public String modify() throws Exception {
        try {
            // Validate Amt Exp
            if (!this.arithmeticExpressionService.isArithmeticExpression(this.amtExp)) {
                throw new ServiceException(MessageCode.ACCT_1005);
            }
            // Get Current User
            UserDetails userDetails = this.getCurrentUserDetails();
            User currentUser = this.userDao.readByUsername(userDetails
                    .getUsername());
            // Set AcctItem
            AcctItem item = new AcctItem();
            // Giving the id tells the service which existing item to replace; add leaves it unset.
            item.setId(this.acctItemId);
            item.setAmt(this.arithmeticExpressionService.evaluate(this.amtExp));
            item.setAcctDate(this.date.replaceAll("-", ""));
            item.setRemark(this.desc);
            // Modify AcctItem
            acctItemService.modify(item, currentUser, acctTypeId);
        } catch (ServiceException e) {
            // Get Message
            String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);

            this.setJson(json(msg, false));
            return "json";
        } catch (ConstraintViolationException e) {
            String msg = this.resourceBundleMessageSource.getMessage(MessageCode.ACCT_1005, null, Locale.CHINA);

            this.setJson(json(msg, false));
            return "json";
        }

        this.setJson("{success:true}");
        return "json";
    }

    /**
     * Same steps as modify, except that the item has no id, so the service registers a new one
     * under the chosen type.
     */
    public String add() throws Exception {
        // Save inputed info
        try {
            // Validate Amt Exp
            if (!this.arithmeticExpressionService.isArithmeticExpression(this.amtExp)) {
                throw new ServiceException(MessageCode.ACCT_1005);
            }
            // Get Current User
            UserDetails userDetails = this.getCurrentUserDetails();
            User currentUser = this.userDao.readByUsername(userDetails.getUsername());
            // Set AcctItem
            AcctItem item = new AcctItem();
            item.setAmt(this.arithmeticExpressionService.evaluate(this.amtExp));
            item.setAcctDate(this.date.replaceAll("-", ""));
            item.setRemark(this.desc);
            // Register AcctItem
            this.acctItemService.add(item, currentUser, this.acctTypeId);
        } catch (ServiceException e) {
            // Get Message
            String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);

            this.setJson(json(msg, false));
            return "json";
        } catch (ConstraintViolationException e) {
            String msg = this.resourceBundleMessageSource.getMessage(MessageCode.ACCT_1005, null, Locale.CHINA);

            this.setJson(json(msg, false));
            return "json";
        }

        this.setJson("{success:true}");
        return "json";
    }

    /**
     * Answers the item grid: it checks access, works out whether the user may write to the book,
     * and then fills json through list4today or list4query.
     */
    public String list() throws Exception {
        // Get Current User;
        UserDetails userDetails = this.getCurrentUserDetails();
        User currentUser = this.userDao.readByUsername(userDetails.getUsername());

        // Only a user with an access to the book reads its items.
        if (!currentUser.hasAccessTo(this.acctbookId)) {
            // The method returns at once, so no items are read for a user without access.
            this.handle(new ServiceException(MessageCode.ACCT_1002));
            return "json";
        }

        /*
         * If the current user has written permission on acctbook, Operation
         * links should been builded.
         */
        List<AcctbookAccess> accesses = currentUser.getAcctbookAccesses();
        // write is true only when an access entry for this book has auth exactly equal to
        // "read.write"; any other auth value leaves the rows without operation links.
        boolean write = false;
        for (AcctbookAccess access : accesses) {
            if (this.acctbookId.equals(access.getAcctbook().getId())
                    && access.getAuth().equals("read.write")) {
                write = true;
                break;
            }
        }

        if (this.select.equals("today")) {
            list4today(write);
        } else if (this.select.equals("query")) {
            list4query(write);
        }

        return "json";
    }

    /**
     * Chooses a helper by statType and then statPattern: sum with year, month or report, and
     * classify with type or report. An unknown pair leaves json unset but still returns "json".
     */
    public String stat() throws Exception {
        try {
            checkAccess();
            if (this.statType.equals("sum")) {
                if (this.statPattern.equals("year")) {
                    statBySum4year();
                } else if (this.statPattern.equals("month")) {
                    statBySum4month();
                } else if (this.statPattern.equals("report")) {
                    statBySum4report();
                }
            } else if (this.statType.equals("classify")) {
                if (this.statPattern.equals("type")) {
                    statByClass4type();
                } else if (this.statPattern.equals("report")) {
                    statByClass4report();
                }
            }

            return "json";
        } catch (ServiceException e) {
            // The failure is logged before its message goes back to the client.
            log.error(e.getMessage(), e);

            // get error message
            String msg = this.resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);

            this.setJson(json(msg, false));

            return "json";
        }
    }

    /**
     * Builds a spreadsheet of the book's items between startDate and endDate and replies with a
     * download link to it.
     */
    public String export() throws Exception {
        try {
            checkAccess();
            // invoke service
            File file = this.acctItemService.export(this.acctbookId,
                    this.startDate, this.endDate);

            String dname = file.getName();
            // For a file named x.xls this gives
            // cowork/downloadAction.do?targetFile=x.xls&type=excel&dir=acctbook/.
            String durl = "cowork/downloadAction.do?" + "targetFile=" + dname + "&"
                    + "type=" + "excel" + "&" + "dir=" + "acctbook/";
            // Order matters: the template is filled with the icon text, then the URL, then the
            // file name.
            String[] v = { getText(Constants.ICON_LINK_EXCEL), durl, dname };

            // generate link
            String dlink = StringUtil.getReplaceString(
                    getText(Constants.DOWNLOAD_LINK), v);

            // return
            this.setJson(json(dlink, true));

            return "json";
        } catch (ServiceException e) {
            log.error(e.getMessage(), e);

            // get error message
            String msg = this.resourceBundleMessageSource
                    .getMessage(e.getCode(), null, Locale.CHINA);

            this.setJson(json(msg, false));

            return "json";
        }
    }

    /**
     * Refuses a user who has no access to the book.
     */
    private void checkAccess() throws ServiceException {
        User currentUser = this.userDao.readByUsername(this.getCurrentUserDetails().getUsername());
        if (!currentUser.hasAccessTo(this.acctbookId)) {
            throw new ServiceException(MessageCode.ACCT_1002);
        }
    }

    /**
     * Builds ten two-element rows of label and value; JSONArray.fromObject turns the list into an
     * array of two-string arrays in the same order.
     */
    private void statBySum4year() {
        // invoke service
        AcctItemStat.YearStat ys = this.acctItemService.statByYear(this.acctbookId,
                this.year);

        // construct json
        List<String[]> l = new ArrayList<String[]>();
        l.add(new String[] { getText(Constants.STAT_YEAR), ys.getYear() });
        l.add(new String[] { getText(Constants.STAT_SUM_OUT),
                ys.getSumOut() });
        l.add(new String[] { getText(Constants.STAT_SUM_IN),
                ys.getSumIn() });
        l.add(new String[] { getText(Constants.STAT_MON_AVG_OUT),
                ys.getMonAvgOut() });
        l.add(new String[] { getText(Constants.STAT_MON_AVG_IN),
                ys.getMonAvgIn() });
        l.add(new String[] { getText(Constants.STAT_MON_MAX_OUT),
                ys.getMonMaxOut() });
        l.add(new String[] { getText(Constants.STAT_MON_MIN_OUT),
                ys.getMonMinOut() });
        l.add(new String[] { getText(Constants.STAT_MON_MAX_IN),
                ys.getMonMaxIn() });
        l.add(new String[] { getText(Constants.STAT_MON_MIN_IN),
                ys.getMonMinIn() });
        l.add(new String[] { getText(Constants.STAT_DAY_MAX_OUT),
                ys.getDayMaxOut() });

        JSONArray ja = JSONArray.fromObject(l);

        this.setJson(ja.toString());
    }

    /**
     * json-lib serializes each MonthStat through its bean getters into one object per element.
     */
    private void statBySum4month() {
        // invoke service
        List<AcctItemStat.MonthStat> l = this.acctItemService.statByMonth(this.acctbookId,
                this.year);

        JSONArray ja = JSONArray.fromObject(l);

        this.setJson(ja.toString());
    }

    /**
     * Replies with two pieces of text in one map: a download link for the year's sum report and an
     * XY chart link.
     */
    private void statBySum4report() throws ServiceException {
        // invoke service
        AcctItemStat ts = this.acctItemService.stat(this.acctbookId, this.year,
                "sum");

        // Report
        String dname = ts.getReportFile().getName();
        String durl = "cowork/downloadAction.do?" + "targetFile=" + dname + "&"
                + "type=" + "excel" + "&" + "dir=" + "acctbook/";
        String[] v = { getText(Constants.ICON_LINK_EXCEL), durl, dname };
        String dlink = StringUtil.getReplaceString(
                getText(Constants.DOWNLOAD_LINK), v);

        // Chart
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The service writes chart text into pw and returns chart file names; only the first one
        // is used here.
        String[] filename = this.acctItemService.statByChart(this.acctbookId,
                this.year, "xy", pw);
        // Flushing before sw.toString makes sure everything written to pw is included.
        pw.flush();
        // The chart URL starts with the request's context path, while the download URL is
        // relative.
        String xyUrl = ServletActionContext.getRequest().getContextPath()
                + "/cowork/displayChartServlet?" + "filename=" + filename[0];
        // CRLF pairs are stripped from the chart text before it goes into the template.
        v = new String[] { xyUrl, filename[0], sw.toString().replaceAll("\r\n", "") };
        String xyChart = StringUtil.getReplaceString(
                getText(Constants.XY_CHART), v);

        Map<String, String> map = new HashMap<String, String>();
        map.put("download_link", dlink);
        map.put("xy_link", xyChart);

        // return
        this.setJson(json(map, true));
    }

    private void statByClass4type() {
        // invoke service
        List<AcctItemStat.TypeStat> l = this.acctItemService.statByClass(this.acctbookId,
                this.year);

        JSONArray ja = JSONArray.fromObject(l);

        this.setJson(ja.toString());
    }

    /**
     * Like statBySum4report, but the pie call returns two file names: index 0 for the out chart
     * and index 1 for the in chart. filename must therefore hold at least two entries.
     */
    private void statByClass4report() throws ServiceException {
        // invoke service
        AcctItemStat ts = this.acctItemService.stat(this.acctbookId, this.year,
                "classify");

        // Report
        String dname = ts.getReportFile().getName();
        String durl = "cowork/downloadAction.do?" + "targetFile=" + dname + "&"
                + "type=" + "excel" + "&" + "dir=" + "acctbook/";
        String[] v = { getText(Constants.ICON_LINK_EXCEL), durl, dname };
        String dlink = StringUtil.getReplaceString(
                getText(Constants.DOWNLOAD_LINK), v);

        // chart
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        String[] filename = this.acctItemService.statByChart(this.acctbookId,
                this.year, "pie", pw);
        pw.flush();
        String ourl = ServletActionContext.getRequest().getContextPath()
                + "/cowork/displayChartServlet?" + "filename=" + filename[0];
        String iurl = ServletActionContext.getRequest().getContextPath()
                + "/cowork/displayChartServlet?" + "filename=" + filename[1];
        // Only the out chart is given the text written to pw; the in-chart template takes just a
        // URL and a file name.
        String[] v1 = { ourl, filename[0], sw.toString().replaceAll("\r\n", "") }, v2 = {
                iurl, filename[1] };
        String out_link = StringUtil.getReplaceString(
                getText(Constants.PIE_OUT_CHART), v1);
        String in_link = StringUtil.getReplaceString(
                getText(Constants.PIE_IN_CHART), v2);

        Map<String, String> map = new HashMap<String, String>();
        map.put("out_link", out_link);
        map.put("in_link", in_link);
        map.put("download_link", dlink);

        // return
        this.setJson(json(map, true));
    }

    /**
     * Reads one page of items for a date range and type. The dates come as yyyy-MM-dd and are
     * converted to the yyyyMMdd form the items store; an unparseable date throws ParseException
     * out of list.
     */
    private void list4query(boolean write) throws Exception {
        AcctItemHQLQuery q = new AcctItemHQLQuery();

        // startDate
        q.setStartDate(new SimpleDateFormat("yyyyMMdd")
                .format(new SimpleDateFormat("yyyy-MM-dd")
                        .parse(this.startDate)));

        // endDate
        q.setEndDate(new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat(
                "yyyy-MM-dd").parse(this.endDate)));

        // acctbookId
        q.setAcctbookId(this.acctbookId);

        // acctTypeId
        q.setAcctTypeId(this.acctTypeId);

        // first & max
        q.setFirst(this.start);
        q.setMax(this.limit);

        // invoke dao
        Page<AcctItem> page = this.acctItemDao.read(q);

        // The total comes from the page rather than the list size, so the grid can page past the
        // rows returned.
        list4json(page.getData(), write, "false", page.getTotal());
    }

    /**
     * Reads the items whose date falls on the current day, using the same Date for both ends of
     * the range.
     */
    private void list4today(boolean write) throws Exception {
        Date t = new Date();

        List<AcctItem> list = acctItemDao.read(t, t, this.acctbookId);

        // There is no paging here, so the total is just the number of items read.
        list4json(list, write, "true", list.size());
    }

    /**
     * Turns items into grid rows. Dates go back from yyyyMMdd to yyyy-MM-dd, and amounts are
     * formatted as Locale.CHINA currency. Operation links are added only when write is true, with
     * isToday put into the %today spot.
     */
    private void list4json(List<AcctItem> list, boolean write, String isToday,
            long total) throws Exception {
        JSONArray ja = new JSONArray();
        for (AcctItem item : list) {
            JSONObject jo = new JSONObject();
            jo.put("id", item.getId());
            jo.put("date", new SimpleDateFormat("yyyy-MM-dd")
                    .format(new SimpleDateFormat("yyyyMMdd").parse(item
                            .getAcctDate())));
            jo.put("amt", StringUtil.formatCurrency(Double.valueOf(item.getAmt()), Locale.CHINA));
            jo.put("desc", item.getRemark());
            // Each item must have an account type, and for write rows that type must have a book.
            jo.put("type", item.getAcctType().getName());

            if (write) {
                jo.put("operation", getText(Constants.OPERATION_ACCT_ITEM)
                        .replaceAll("%id", item.getId())
                        .replaceAll("%today", isToday)
                        .replaceAll("%acctbookId",
                                item.getAcctType().getAcctbook().getId()));
            }

            ja.add(jo);
        }

        // format => string
        String json = "{" + "totalProperty:" + total + "," + "root:"
                + ja.toString() + "" + "}";

        this.setJson(json);
    }

    /**
     * Struts calls the setters below to bind request parameters before an action method runs.
     */
    public String getAcctbookId() {
        return acctbookId;
    }

    public void setAcctbookId(String acctbookId) {
        this.acctbookId = acctbookId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getAcctTypeId() {
        return acctTypeId;
    }

    public void setAcctTypeId(String acctTypeId) {
        this.acctTypeId = acctTypeId;
    }

    public String getAmtExp() {
        return amtExp;
    }

    public void setAmtExp(String amtExp) {
        this.amtExp = amtExp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAcctItemId() {
        return acctItemId;
    }

    public void setAcctItemId(String acctItemId) {
        this.acctItemId = acctItemId;
    }

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    public String getStatPattern() {
        return statPattern;
    }

    public void setStatPattern(String statPattern) {
        this.statPattern = statPattern;
    }

    public String getYear() {
        return year;
    }

    /**
     * The year is passed as it is to every stat service call and is not checked here.
     */
    public void setYear(String year) {
        this.year = year;
    }
}
