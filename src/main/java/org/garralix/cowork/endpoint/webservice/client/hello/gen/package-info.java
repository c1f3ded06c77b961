/**
 * Puts this package's elements in the shared namespace and qualifies local elements unless they
 * override it.
 */
@XmlSchema(namespace = "http://garralix.org", elementFormDefault = XmlNsForm.QUALIFIED)
package org.garralix.cowork.endpoint.webservice.client.hello.gen;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
