/*
 * Client-side contract for the sayHi operation. The wrapper annotations wrap the argument in SayHi
 * and the reply in SayHiResponse, with the result element named "return" and placed in no
 * namespace. @XmlSeeAlso adds ObjectFactory to the JAXB context so the element declarations for
 * both wrappers are known.
 */
package org.garralix.cowork.endpoint.webservice.client.hello.gen;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://garralix.org", name = "HelloWebService")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface HelloWebService {


    /**
     * 
     * @param text
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "sayHi", targetNamespace = "http://garralix.org", className = "org.garralix.cowork.endpoint.webservice.client.hello.gen.SayHi")
    @ResponseWrapper(localName = "sayHiResponse", targetNamespace = "http://garralix.org", className = "org.garralix.cowork.endpoint.webservice.client.hello.gen.SayHiResponse")
    public String sayHi(
        @WebParam(name = "text", targetNamespace = "http://garralix.org")
        String text);

}
