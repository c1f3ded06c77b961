/*
 * Response wrapper holding the reply string. The field is named _return because return is a Java
 * keyword, and @XmlElement maps it to the element "return" with no namespace.
 */
package org.garralix.cowork.endpoint.webservice.client.hello.gen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sayHiResponse", propOrder = {
    "_return"
})
public class SayHiResponse {

    @XmlElement(name = "return", namespace = "")
    protected String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }

}
