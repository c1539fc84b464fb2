/*
 * Wraps a built Retrofit so that interfaces marked RetrofitService get a dynamic proxy. The proxy
 * runs each call on the Retrofit implementation of a twin interface found by class name. create
 * decides per interface. Unmarked interfaces, and marked ones with a missing or unmarked twin, go
 * straight to Retrofit.
 */
package retrofit2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;

/**
 * A {@link Retrofit} that also serves {@link RetrofitService} interfaces: their calls are forwarded,
 * by method name and parameter types, to the Retrofit implementation of their
 * {@link RetrofitInternalService} twin {@code <package>.<SimpleName>_Internal}.
 */
public final class RetrofitEx {

    private static final String INTERNAL_SUFFIX = "_Internal";

    private final Retrofit retrofit;

    /**
     * Package-private, so code outside retrofit2 makes the wrapper through Builder.
     */
    RetrofitEx(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * The Retrofit that does the requests.
     */
    public Retrofit internal() {
        return retrofit;
    }

    /**
     * An implementation of the service interface. A {@link RetrofitService} interface goes through
     * its {@code _Internal} twin; any other interface is handed to Retrofit as it is.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isAnnotationPresent(RetrofitService.class)) {
            return retrofit.create(service);
        }
        final Class<?> internalService = findInternalService(service);
        // With no usable twin, Retrofit is given the marked interface itself, just as for an
        // unmarked one.
        if (internalService == null) {
            return retrofit.create(service);
        }
        final Object internal = retrofit.create(internalService);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods run on the internal implementation itself. Other methods
                        // are looked up on the twin by name and parameter types; if the twin lacks
                        // a match, getMethod throws NoSuchMethodException at call time.
                        Method target = method.getDeclaringClass() == Object.class
                                ? method
                                : internalService.getMethod(method.getName(), method.getParameterTypes());
                        try {
                            return target.invoke(internal, args);
                        } catch (InvocationTargetException e) {
                            // The reflection wrapper is removed, so callers see the exception that
                            // the internal call threw.
                            throw e.getCause();
                        }
                    }
                });
    }

    private static Class<?> findInternalService(Class<?> service) {
        // An interface in no package is looked up by bare name. For example, a.b.Api looks for
        // a.b.Api_Internal.
        String packageName = service.getPackage() == null ? "" : service.getPackage().getName() + ".";
        try {
            // getSimpleName drops any outer class, so a nested a.b.Outer.Api is looked up as
            // a.b.Api_Internal. The class is loaded uninitialized through the service's own class
            // loader.
            Class<?> internalService = Class.forName(packageName + service.getSimpleName() + INTERNAL_SUFFIX,
                    false, service.getClassLoader());
            return internalService.isAnnotationPresent(RetrofitInternalService.class) ? internalService : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static final class Builder {

        private final Retrofit.Builder builder = new Retrofit.Builder();

        public Builder client(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        public RetrofitEx build() {
            return new RetrofitEx(builder.build());
        }
    }
}
