/*
 * Element-free type-use annotation kept at runtime and also valid on type parameters,
 * meta-annotated with Checker Framework's a_2 and with TypeUseMeta.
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
@TypeUseMeta
public @interface TypeUseScope {}
