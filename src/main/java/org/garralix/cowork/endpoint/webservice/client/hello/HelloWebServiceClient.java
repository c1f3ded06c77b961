/*
 * Command-line client that registers a SOAP-over-HTTP port at a fixed local address and gets a
 * proxy for it. addPort must come first, and the program then prints the reply to one sayHi call.
 */
package org.garralix.cowork.endpoint.webservice.client.hello;

import org.garralix.cowork.endpoint.webservice.client.hello.gen.HelloWS;
import org.garralix.cowork.endpoint.webservice.client.hello.gen.HelloWebService;

public class HelloWebServiceClient {
	
	public static void main(String[] args) throws Exception {
		String endpointAddress = "http://localhost:8080/craft/webservice/helloWS";
		HelloWS ws = new HelloWS();
		ws.addPort(HelloWS.HelloWebServiceImplPort, 
				"http://schemas.xmlsoap.org/wsdl/soap/http", endpointAddress);
		HelloWebService service = ws.getHelloWebServiceImplPort();
		System.out.println(service.sayHi("How are you?"));
	}
}
