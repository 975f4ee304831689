// Stand-in for the host IDE's API: a facet as stored in the module file: type, name and configuration element.
package org.jetbrains.jps.model.serialization.facet

import org.jdom.Element

class FacetState(var facetType: String, var name: String, var configuration: Element)
