package app.login

import com.ai.fly.login.LoginService
import tv.athena.core.axis.Axis

/**
 * The signed-in account as the shared layers read it, from the app's LoginService.
 */
object LoginStatus {

    /** The uid of the signed-in user, 0 when nobody is signed in. */
    @JvmStatic
    fun getUid(): Long = Axis.getService(LoginService::class.java)?.uid ?: 0L

    /** The session token the server signs requests with, empty when nobody is signed in. */
    @JvmStatic
    fun getSign(): String = Axis.getService(LoginService::class.java)?.userId?.sToken ?: ""

    @JvmStatic
    fun isLoggedIn(): Boolean = Axis.getService(LoginService::class.java)?.isLogin ?: false

    /** The owner of local drafts: the signed-in uid, 0 for the signed-out user. */
    @JvmStatic
    fun getOwnerId(): Long = getUid()
}
