/*
 * Defines a runtime-retained annotation for type uses and type parameters, readable through
 * reflection, whose meta-annotations tie it to the Checker Framework qualifier package and to
 * TypeQualifierMarker.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.g_2;

import qualifiers.TypeQualifierMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@org.checkerframework.framework.qual.a_2
@g_2
@TypeQualifierMarker
public @interface LegacyNullableType {
}
