/*
 * Empty abstract class with type parameters T and P.
 */
package app.weakref;

public abstract class BaseHolder<T, P> {

}
