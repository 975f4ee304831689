// Stand-in for the host IDE's API: the nullability and i18n annotations the sources use.
package org.jetbrains.annotations

import kotlin.annotation.AnnotationTarget.*

@Target(FUNCTION, PROPERTY_GETTER, VALUE_PARAMETER, FIELD, LOCAL_VARIABLE, TYPE)
annotation class NotNull

/**
 * Kept at run time, unlike JetBrains' own, kept only in class files.
 */
@Target(FUNCTION, PROPERTY_GETTER, VALUE_PARAMETER, FIELD, LOCAL_VARIABLE, TYPE)
annotation class Nullable

@Target(FUNCTION, PROPERTY_GETTER, VALUE_PARAMETER, FIELD, LOCAL_VARIABLE, TYPE, CLASS)
annotation class NonNls

@Target(FUNCTION, PROPERTY_GETTER, VALUE_PARAMETER, FIELD, LOCAL_VARIABLE, TYPE)
annotation class Nls

@Target(FUNCTION, PROPERTY_GETTER, VALUE_PARAMETER, FIELD, LOCAL_VARIABLE, TYPE)
annotation class Unmodifiable
