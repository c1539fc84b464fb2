/*
 * Reads an installed package's signing certificates as char strings and checks whether a given one
 * is among them. An unknown package makes getPackageInfo throw
 * PackageManager.NameNotFoundException.
 */
package security.signature

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object SignatureVerifier {

    fun getSignatures(context: Context, pkgName: String): List<String> {
        val packageManager = context.packageManager
        // On API 28 and above, signingInfo is used; older versions read the signatures field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API>=28时，通过PackageManager$GET_SIGNING_CERTIFICATES获取
            val packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
            // 如果包存在多个签名者，签名通过PackageInfo.signingInfo.getApkContentsSigners()获取
            if (packageInfo.signingInfo!!.hasMultipleSigners()) {
                // With several signers, only the current APK content signers are returned, without
                // rotation history.
                packageInfo.signingInfo!!.apkContentsSigners.map { it.toCharsString() }
            } else {
                // 获取签名历史记录
                packageInfo.signingInfo!!.signingCertificateHistory.map { it.toCharsString() }
            }
        } else {
            // With one signer, the history above also lists past certificates, so a rotated-out
            // key can still match.
            packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures!!.map { it.toCharsString() }
        }
    }

    fun hasSignature(context: Context, pkgName: String, sign: String): Boolean {
        // This is an exact match against the hex strings from toCharsString, and the set drops
        // duplicates.
        return getSignatures(context, pkgName).toSet().contains(sign)
    }
}
