package com.app.utils;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyUtils {

    /**
     * Marker interface.
     */
    public static interface Proxyable {

    }

    /**
     * Invocation handler that forwards calls to its target.
     *
     * @param <T> the target type.
     */
    public static abstract class ReflectiveHandler<T> implements InvocationHandler {
        /**
         * The target we're acting on.
         */
        public T target;

        /**
         * Get the current target we're working with.
         * @return the current target we're working with.
         */
        public T getTarget() {
            return target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Exceptions thrown by the target are rethrown unwrapped. Argument and access failures
            // are logged and yield null, which will fail for primitive return types.
            try {
                // The target must be set before any call reaches this handler.
                return method.invoke(getTarget(), args);
            } catch (IllegalArgumentException e) {
                MLog.warn("Hack", "", e);
            } catch (IllegalAccessException e) {
                MLog.warn("Hack", "", e);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return null;
        }
    }

}
