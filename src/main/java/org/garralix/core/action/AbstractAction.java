/*
 * Base for Struts 2 actions, giving each subclass a commons-logging log named after its runtime
 * class.
 */
package org.garralix.core.action;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.opensymphony.xwork2.ActionSupport;

public abstract class AbstractAction extends ActionSupport {
	private static final long serialVersionUID = -2836480357108436475L;

	protected final Log log = LogFactory.getLog(getClass());
}
