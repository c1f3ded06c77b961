package org.garralix.core.service;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractService {

	protected final Log log = LogFactory.getLog(getClass());

	protected Locale locale = Locale.CHINA;

	/**
	 * The default account types of a new book: keys start with "out" or "in", values are
	 * "seq-name".
	 */
	protected ResourceBundle resource = ResourceBundle.getBundle("craft.DefaultAcctTypes", locale);
}
