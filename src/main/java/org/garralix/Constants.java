/*
 * Gathers shared keys and settings: some values are read from the craft.Constants resource bundle
 * when the class loads, and the rest are fixed key strings that AcctItemAction passes to getText
 * to fetch message templates.
 */
package org.garralix;

import java.util.ResourceBundle;

public final class Constants {
    /**
     * Declared before every field that reads it, because static fields initialize in text order;
     * placed lower, it would still be null when getString runs. A missing key makes getString
     * throw MissingResourceException, so the class fails to load.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle
            .getBundle("craft.Constants");

    public static final String CONTEXT_PATH = BUNDLE.getString("context.path");

    /**
     * Built from CONTEXT_PATH at load time, so a context.path of /app gives /app/download/.
     */
    public static final String DOWNLOAD_PATH = CONTEXT_PATH + "/download/";

    /**
     * Key of a link template that the action fills with the Excel icon text, the download URL and
     * the file name, in that order.
     */
    public static final String DOWNLOAD_LINK = "download.link";

    public static final String IN = "in";

    public static final String ICON_LINK_EXCEL = "icon.link.excel";

    public static final String INVALID = "invalid";

    public static final String META_TYPE_INCOME = BUNDLE
            .getString("meta.type.income");

    public static final String META_TYPE_INCOME_DESC = BUNDLE
            .getString("meta.type.income.desc");

    public static final String META_TYPE_OUTGO = BUNDLE
            .getString("meta.type.outgo");

    public static final String META_TYPE_OUTGO_DESC = BUNDLE
            .getString("meta.type.outgo.desc");

    public static final String NO = "no";

    // Namespace
    public static final String NAMESPACE = "http://app.example";

    // Operation
    public static final String OPERATION_ACCTBOOK = "operation.acctbook";

    /**
     * Key of the operation-links template; list4json replaces %id, %today and %acctbookId in its
     * text.
     */
    public static final String OPERATION_ACCT_ITEM = "operation.acct.item";

    public static final String OPERATION_ACCTBOOK_SHARE = "operation.acctbook.share";

    public static final String OPERATION_ACCT_TYPE = "operation.acct.type";

    public static final String OUT = "out";

    public static final String PIE_TITLE = BUNDLE.getString("pie.title");

    public static final String PIE_WIDTH = BUNDLE.getString("pie.width");

    public static final String PIE_HEIGHT = BUNDLE.getString("pie.height");

    /**
     * The out-chart template is filled with an image URL, a file name and chart text; the in-chart
     * template gets only a URL and a file name.
     */
    public static final String PIE_OUT_CHART = "pie.out.chart";

    public static final String PIE_IN_CHART = "pie.in.chart";

    // Stat
    public static final String STAT_YEAR = "stat.year";

    /**
     * The stat keys are labels, fetched through getText, for the rows of the yearly summary in the
     * order statBySum4year adds them.
     */
    public static final String STAT_SUM_OUT = "stat.sum.out";

    public static final String STAT_SUM_IN = "stat.sum.in";

    public static final String STAT_MON_AVG_OUT = "stat.mon.avg.out";

    public static final String STAT_MON_AVG_IN = "stat.mon.avg.in";

    public static final String STAT_MON_MAX_OUT = "stat.mon.max.out";

    public static final String STAT_MON_MIN_OUT = "stat.mon.min.out";

    public static final String STAT_MON_MAX_IN = "stat.mon.max.in";

    public static final String STAT_MON_MIN_IN = "stat.mon.min.in";

    public static final String STAT_DAY_MAX_OUT = "stat.day.max.out";

    // Template
    public static final String TEMPLATE_ACCT_ITEM_EXPORT = CONTEXT_PATH
            + "/template/acctbook/template_acctitem_export.xls";

    /**
     * Template paths also start with CONTEXT_PATH, so they follow the context.path setting.
     */
    public static final String TEMPLATE_STAT_COLLECT = CONTEXT_PATH
            + "/template/acctbook/template_stat_sum.xls";

    public static final String TEMPLATE_STAT_TYPE = CONTEXT_PATH
            + "/template/acctbook/template_stat_class.xls";

    public static final String TOTAL = BUNDLE.getString("total");

    public static final String USER_KEY = "user";

    public static final String VALIDATION_CODE = BUNDLE
            .getString("validation.code");

    public static final String VCODE = "vcode";

    public static final String VALID = "valid";

    public static final String XY_TITLE = BUNDLE.getString("xy.title");

    public static final String XY_WIDTH = BUNDLE.getString("xy.width");

    public static final String XY_HEIGHT = BUNDLE.getString("xy.height");

    public static final String XY_X_AXIS = BUNDLE.getString("xy.x.axis");

    public static final String XY_Y_AXIS = BUNDLE.getString("xy.y.axis");

    public static final String XY_CHART = "xy.chart";

    public static final String YES = "yes";
}
