/*
 * Request wrapper with one text element; field access makes JAXB bind the field directly, not the
 * accessors.
 */
package org.garralix.cowork.endpoint.webservice.client.hello.gen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sayHi", propOrder = {
    "text"
})
public class SayHi {

    protected String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

}
