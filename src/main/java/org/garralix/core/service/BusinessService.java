/*
 * Empty subtype of Service that adds no methods, so it groups implementations by type alone.
 */
package org.garralix.core.service;

public interface BusinessService extends Service {
}
