package retrofit2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the twin {@code <SimpleName>_Internal} of a {@link RetrofitService} interface: the same
 * methods with the Retrofit HTTP annotations that Retrofit itself reads.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RetrofitInternalService {
}
