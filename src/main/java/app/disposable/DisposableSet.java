/*
 * Collects Disposables under the instance lock and disposes every one of them when the set itself
 * is disposed. The volatile disposed flag is read without the lock as a fast path, then read again
 * inside the lock before the list is touched. Once the set is disposed, the list is dropped, and
 * any Disposable added afterwards is disposed at once instead of being stored.
 */
package app.disposable;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class DisposableSet implements Disposable, DisposableContainer {

    public volatile boolean disposed;
    public List<Disposable> disposables;

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }
        // The flag and the list are swapped while the lock is held, but the members are disposed
        // only after it is released, so their dispose code never runs inside this set's monitor.
        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public boolean add(Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = disposables;
                    // The list is created on the first add, so a set that receives nothing
                    // allocates nothing.
                    if (set == null) {
                        set = new LinkedList<>();
                        disposables = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        // This line is reached only after disposal. The item is disposed right away, and false
        // tells the caller it was not stored.
        d.dispose();
        return false;
    }

    @Override
    public boolean delete(Disposable d) {
        if (remove(d)) {
            d.dispose();
            return true;
        }

        return false;
    }

    @Override
    public boolean remove(Disposable d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> a = disposables;
            if (a == null || !a.remove(d)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every member is disposed even if some of them throw. A fatal error is rethrown at once, a
     * single collected error goes through wrapOrThrow, and two or more errors become a
     * CompositeException.
     */
    public void disposeAll(List<Disposable> set) {
        if (set == null) return;

        List<Throwable> errors = null;
        for (Disposable obj : set) {
            try {
                obj.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
