/*
 * Contract exposing a readable and writable integer progress value.
 */
package app.progress

interface ProgressHolder {
    var progress: Int
}
