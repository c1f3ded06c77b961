/*
 * Spring bean published as the helloWS JAX-WS service; sayHi returns its argument behind the
 * prefix "Hi, ".
 */
package org.garralix.cowork.endpoint.webservice;

import javax.jws.WebService;

import org.springframework.stereotype.Service;

@Service("helloWebService")
@WebService(endpointInterface = "org.garralix.cowork.endpoint.webservice.HelloWebService",
		serviceName = "helloWS", targetNamespace = "http://garralix.org")
public class HelloWebServiceImpl implements HelloWebService {

	@Override
	public String sayHi(String text) {
		return "Hi, " + text;
	}
}
