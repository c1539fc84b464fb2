/*
 * Source-retention annotation the compiler discards; lacking @Target, most declarations may carry
 * it.
 */
package app.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyTag {
}
