/*
 * Holds the codes a ServiceException carries; AcctItemAction turns each code into text through
 * resourceBundleMessageSource with Locale.CHINA.
 */
package org.garralix;

public final class MessageCode {
    public static final String SYS_ERROR = "sys.error";

    public static final String SEC_1001 = "sec.1001";

    public static final String SEC_1002 = "sec.1002";

    public static final String SEC_1003 = "sec.1003";

    public static final String SEC_1004 = "sec.1004";

    public static final String COWORK_1001 = "cowork.1001";

    public static final String ACCT_1001 = "acct.1001";

    public static final String ACCT_1002 = "acct.1002";

    public static final String ACCT_1003 = "acct.1003";

    public static final String ACCT_1004 = "acct.1004";

    /**
     * AcctItemAction uses this code when the amount expression fails validation and when it
     * catches a ConstraintViolationException.
     */
    public static final String ACCT_1005 = "acct.1005";
}
