/*
 * Empty subtype of Service that declares no methods of its own.
 */
package org.garralix.core.service;

public interface SupportService extends Service {
}
