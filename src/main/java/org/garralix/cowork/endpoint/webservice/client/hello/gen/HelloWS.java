/*
 * JAX-WS Service subclass that names the helloWS service and its single port. The WSDL location
 * comes from a relative file URL, so whether it is found depends on the directory the program runs
 * from. Each constructor passes a location and a service name to Service, and the port getters
 * return proxies implementing HelloWebService.
 */
package org.garralix.cowork.endpoint.webservice.client.hello.gen;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "helloWS", 
                  wsdlLocation = "file:./src/config/cxf/helloWS.wsdl",
                  targetNamespace = "http://garralix.org") 
public class HelloWS extends Service {

    /**
     * Left null when the URL is malformed: the static block only prints to stderr, and the no-arg
     * constructor then passes null on to Service.
     */
    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://garralix.org", "helloWS");
    /**
     * Port name used by both getters and by HelloWebServiceClient's addPort call, so all three
     * refer to the same port entry.
     */
    public final static QName HelloWebServiceImplPort = new QName("http://garralix.org", "HelloWebServiceImplPort");
    static {
        URL url = null;
        try {
            url = new URL("file:./src/config/cxf/helloWS.wsdl");
        } catch (MalformedURLException e) {
            System.err.println("Can not initialize the default wsdl from file:./src/config/cxf/helloWS.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public HelloWS(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public HelloWS(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public HelloWS() {
        super(WSDL_LOCATION, SERVICE);
    }
    

    /**
     * 
     * @return
     *     returns HelloWebService
     */
    @WebEndpoint(name = "HelloWebServiceImplPort")
    public HelloWebService getHelloWebServiceImplPort() {
        return super.getPort(HelloWebServiceImplPort, HelloWebService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns HelloWebService
     */
    @WebEndpoint(name = "HelloWebServiceImplPort")
    public HelloWebService getHelloWebServiceImplPort(WebServiceFeature... features) {
        // Same proxy as the no-arg getter, with the given features configured and any others at
        // their defaults.
        return super.getPort(HelloWebServiceImplPort, HelloWebService.class, features);
    }

}
