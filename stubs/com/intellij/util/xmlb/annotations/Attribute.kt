// Stand-in for the host IDE's API: marks a state property stored as an XML attribute.
package com.intellij.util.xmlb.annotations

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD)
annotation class Attribute(val value: String = "")
