/*
 * JAXB registry for the two wrapper beans. The plain factory methods create empty beans, and the
 * @XmlElementDecl methods wrap a bean as the root element sayHi or sayHiResponse, which is how
 * JAXB maps those element names to the classes.
 */
package org.garralix.cowork.endpoint.webservice.client.hello.gen;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _SayHiResponse_QNAME = new QName("http://garralix.org", "sayHiResponse");
    private final static QName _SayHi_QNAME = new QName("http://garralix.org", "sayHi");

    public ObjectFactory() {
    }

    public SayHiResponse createSayHiResponse() {
        return new SayHiResponse();
    }

    public SayHi createSayHi() {
        return new SayHi();
    }

    @XmlElementDecl(namespace = "http://garralix.org", name = "sayHiResponse")
    public JAXBElement<SayHiResponse> createSayHiResponse(SayHiResponse value) {
        // A null scope makes JAXBElement treat this as a global element declaration.
        return new JAXBElement<SayHiResponse>(_SayHiResponse_QNAME, SayHiResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://garralix.org", name = "sayHi")
    public JAXBElement<SayHi> createSayHi(SayHi value) {
        return new JAXBElement<SayHi>(_SayHi_QNAME, SayHi.class, null, value);
    }

}
