/*
 * Process-wide holder for a main-thread Handler and shared Checker instances. The handler and the
 * strict and double checkers are each built lazily on first access, while defaultChecker is
 * created eagerly with the object and stays private.
 */
package tv.athena.util.permissions.helper

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper

import tv.athena.util.permissions.checker.DefaultChecker
import tv.athena.util.permissions.checker.DoubleChecker
import tv.athena.util.permissions.checker.StrictChecker

@SuppressLint("StaticFieldLeak")
object PermissionHelper {
    val MAIN_HANDLER by lazy { Handler(Looper.getMainLooper()) }
    private var defaultChecker: DefaultChecker = DefaultChecker()
    val STRICT_CHECKER by lazy { StrictChecker() }
    val DOUBLE_CHECKER by lazy { DoubleChecker() }
}
