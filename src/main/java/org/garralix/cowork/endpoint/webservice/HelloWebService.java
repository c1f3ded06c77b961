/*
 * SOAP contract exposing one operation, sayHi, which takes an input text parameter and returns a
 * string.
 */
package org.garralix.cowork.endpoint.webservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace="http://garralix.org")
public interface HelloWebService {
	
	@WebMethod(operationName = "sayHi")
	public String sayHi(
			@WebParam(name="text", mode = WebParam.Mode.IN, targetNamespace="http://garralix.org") String text);
	
}
