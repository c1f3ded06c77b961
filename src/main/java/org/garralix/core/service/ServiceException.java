package org.garralix.core.service;

/**
 * Carries a message code of the message source, such as "sec.1002".
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = -3563390398455371245L;

	private final String code;

	public ServiceException(String code) {
		super(code);
		this.code = code;
	}

	public ServiceException(String code, Throwable cause) {
		super(code, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
