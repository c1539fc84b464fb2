/*
 * Allowed on methods, constructors and type declarations; CLASS retention keeps it past
 * compilation while reflection cannot read it.
 */
package app.annotations.retained;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface MethodCtorTypeTag {}
