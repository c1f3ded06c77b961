/*
 * Empty root marker type, and ServiceProvider's registry holds its implementations under this
 * type.
 */
package org.garralix.core.service;

public interface Service {
}
