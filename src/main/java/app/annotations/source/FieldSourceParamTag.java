/*
 * Marker for fields and parameters with SOURCE retention; the order of the targets has no effect
 * on where it applies.
 */
package app.annotations.source;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface FieldSourceParamTag {}
