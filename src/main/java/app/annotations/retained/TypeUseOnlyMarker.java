/*
 * Element-free annotation limited to where ElementType.TYPE_USE allows, with CLASS retention so
 * runtime reflection cannot see it.
 */
package app.annotations.retained;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE_USE})
public @interface TypeUseOnlyMarker {}
