/*
 * Struts 2 injects the servlet request and session map through the two Aware callbacks, and Spring
 * autowires the message source. A subclass builds its answer with json(...), which fills
 * JSON_TEMPLATE's %1 with the success flag and %2 with the message. It then stores the answer with
 * setJson, and the view reads it back through getJson.
 */
package org.garralix.core.action;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.SessionAware;
import org.garralix.core.service.ServiceException;
import org.garralix.core.util.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Base of the actions that answer with the json text shown by /jsp/common/Json.jsp.
 */
public abstract class AbstractJsonAction extends AbstractAction implements JsonAction,
		ServletRequestAware, SessionAware {
	private static final long serialVersionUID = 4510374106297398432L;

	protected HttpServletRequest request;
	protected Map<String, Object> session;

	@Autowired
	protected ResourceBundleMessageSource resourceBundleMessageSource;

	private String json;

	/**
	 * The message goes into slot %2 as given, with no quoting or escaping of its characters.
	 */
	protected String json(String msg, boolean success) {
		return StringUtil.getReplaceString(JSON_TEMPLATE, new String[] { String.valueOf(success), msg });
	}

	protected String json(Map<String, String> map, boolean success) {
		// The map becomes JSON object text, and that text fills the message slot.
		return json(JSONObject.fromObject(map).toString(), success);
	}

	protected void handle(ServiceException e) {
		// The exception's code is looked up in the CHINA locale; a code absent from the bundles
		// makes getMessage throw NoSuchMessageException.
		setJson(json(resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA), false));
	}

	protected UserDetails getCurrentUserDetails() {
		// Works only after authentication, and the principal must be a UserDetails for the cast to
		// succeed.
		return (UserDetails) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setSession(Map<String, Object> session) {
		this.session = session;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
