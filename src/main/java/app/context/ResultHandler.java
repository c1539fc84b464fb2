/*
 * Generic interface over a type T that declares no methods.
 */
package app.context;

public interface ResultHandler<T> {

}
