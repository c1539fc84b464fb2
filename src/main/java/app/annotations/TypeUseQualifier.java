/*
 * Runtime-retained annotation for type uses and type parameters, combining the Checker Framework
 * meta-annotations a_2 and g_2 with TypeUseMeta; it defines no elements.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.TypeUseMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@org.checkerframework.framework.qual.a_2
@org.checkerframework.framework.qual.g_2
@TypeUseMeta
public @interface TypeUseQualifier {}
