/*
 * Base share-target detection: it resolves an explicit intent to an activity in the subclass's
 * package, requires that activity to be exported, then returns SignatureVerifier's result for the
 * subclass's certificate. Subclasses supply only the package name and certificate.
 */
package share.detect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import security.signature.ClassPathBuilder
import security.signature.SignatureVerifier

abstract class AbstractShareApp(private val context: Context) : ShareAppChecker {

    override fun isInstalled(): Boolean {
        // 包名为空时，直接返回false
        if (TextUtils.isEmpty(getPackageName())) {
            return false
        }
        // 包名不为空的情况下，进一步判断是否存在组件，并且组件需要暴露出来
        val musicallyIntent = Intent().apply {
            component = ComponentName(
                getPackageName(),
                ClassPathBuilder.join(getPackageName(), "openauthorize.AwemeAuthorizedActivity")
            )
        }
        // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category, and
        // a null result means nothing matched.
        val resolveInfo =
            musicallyIntent.resolveActivityInfo(getContext().packageManager, PackageManager.MATCH_DEFAULT_ONLY)
        return if (resolveInfo == null || !resolveInfo.exported) {
            false
        } else {
            // 已安装并且已暴露组件，再进一步判断签名是否匹配，返回是否匹配的结果
            SignatureVerifier.hasSignature(getContext(), getPackageName(), getCertificate())
        }
    }


    /**
     * 获取Context
     */
    protected open fun getContext(): Context = context
}
