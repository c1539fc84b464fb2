/*
 * A generic interface holding only an empty nested class, which cannot use T.
 */
package app.annotations4

interface TypedHolder<T> {
    class Placeholder
}
