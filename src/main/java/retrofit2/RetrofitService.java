package retrofit2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service interface written without Retrofit's HTTP annotations. Its calls are served by
 * the twin interface {@code <package>.<SimpleName>_Internal} (marked {@link RetrofitInternalService}),
 * which carries them; see {@link RetrofitEx#create(Class)}.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RetrofitService {
}
