/*
 * A source position: a file path and a Position within it.
 */
package app.trace

import kotlin.reflect.jvm.internal.impl.incremental.components.Position

interface SourceLocation {
    val filePath: String
    val position: Position
}
