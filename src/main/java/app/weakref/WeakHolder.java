/*
 * Holds its referent weakly, so get returns null once the referent is collected. get throws if the
 * ref field itself is null.
 */
package app.weakref;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {

    public WeakReference<T> ref;


    public WeakHolder(T reference) {
        ref = new WeakReference<T>(reference);
    }

    public T get() {
        if (ref == null) {
            throw new RuntimeException("Reference of must be set firstly !");
        }

        return ref.get();
    }

}
