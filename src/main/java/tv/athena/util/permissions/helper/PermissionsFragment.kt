/*
 * Retained fragment that routes permission results and activity results back to listeners stored
 * under a request code. Each result looks up its code in callbacks and invokes the entry only if
 * it has the matching listener type. The entry is then removed in every case, so each code is
 * answered at most once and a mismatched entry is still dropped.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseArray

import androidx.fragment.app.Fragment

import tv.athena.util.permissions.request.PermissionResultListener
import tv.athena.util.permissions.setting.SettingReturnListener

class PermissionsFragment : Fragment() {

    companion object

    private val callbacks = SparseArray<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps the callbacks map alive across configuration changes.
        retainInstance = true
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val request = callbacks[requestCode]
        if (request is PermissionResultListener) {
            request.onRequestPermissionsResult(permissions, grantResults)
        }
        callbacks.remove(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val request = callbacks[requestCode]
        if (request is SettingReturnListener) {
            request.onSettingReturned()
        }
        callbacks.remove(requestCode)
    }

}
