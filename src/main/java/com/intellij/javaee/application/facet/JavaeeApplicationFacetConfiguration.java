/*
 * Settings type of the application facet; it adds nothing to FacetConfiguration.
 */
package com.intellij.javaee.application.facet;

import com.intellij.facet.FacetConfiguration;

public interface JavaeeApplicationFacetConfiguration extends FacetConfiguration {
}
