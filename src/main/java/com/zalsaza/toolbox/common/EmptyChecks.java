/*
 * Null-safe emptiness tests: isEmptyText and isEmptyCollection return true for null or zero-length
 * input, so callers need no separate null check. The nested Function, Predicate, BiFunction,
 * BiPredicate and holder types declare no members.
 */
package com.zalsaza.toolbox.common;

import java.util.Collection;

public class EmptyChecks {
    public interface Function<R, A> {
    }

    public static abstract class Predicate<A> implements EmptyChecks.Function<Boolean, A> {
    }

    public interface BiFunction<R, A, B> {
    }

    public static abstract class BiPredicate<A> implements EmptyChecks.BiFunction<Boolean, A, A> {
    }

    public static class NullHolder {
    }

    public static class TripleHolder<A, B, C> {
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
