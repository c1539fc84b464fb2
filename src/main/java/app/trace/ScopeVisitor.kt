/*
 * Receives each visited scope with its file path, Position, qualified scope name, ScopeKind and
 * name, alongside an isEnabled flag.
 */
package app.trace

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

interface ScopeVisitor {
    val isEnabled: Boolean
    fun onScopeVisited(
        filePath: String,
        position: Position,
        scopeFqName: String,
        scopeKind: ScopeKind,
        name: String
    )

    /**
     * Disabled visitor: isEnabled is false and onScopeVisited does nothing, so it can stand where
     * no visitor is wanted.
     */
    object NoOpScopeVisitor : ScopeVisitor {
        override val isEnabled: Boolean get() = false
        override fun onScopeVisited(
            filePath: String,
            position: Position,
            scopeFqName: String,
            scopeKind: ScopeKind,
            name: String
        ) {}
    }
}
