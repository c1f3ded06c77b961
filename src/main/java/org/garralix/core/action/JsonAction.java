/*
 * Result name and fixed JSON reply strings shared by the JSON-returning actions.
 */
package org.garralix.core.action;

import com.opensymphony.xwork2.Action;

public interface JsonAction extends Action {
	final String JSON = "json";
	final String JSON_SUCCESS = "{success:true}";
	final String JSON_FAILURE = "{success:false, msg:'system error'}";
	final String JSON_TEMPLATE = "{success:%1, msg:'%2'}";
}
