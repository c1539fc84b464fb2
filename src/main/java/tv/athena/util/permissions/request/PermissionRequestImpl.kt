package tv.athena.util.permissions.request

import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.request.PermissionRequestHolder.LISTENER_DELAY

internal class PermissionRequestImpl :
    PermissionRequestBase<List<String>>(), PermissionRequest, PermissionResultListener {

    override fun onRequestPermissionsResult(
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results are handled after LISTENER_DELAY on the main handler, so callbacks always run
        // there and never inside this call.
        PermissionHelper.MAIN_HANDLER.postDelayed({
            processResults(permissions, grantResults)
        }, LISTENER_DELAY)
    }

    /**
     * Index i of grantResults pairs with permissions[i]; a shorter permissions array would throw
     * here.
     */
    private fun processResults(
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        val deniedPermissionList = ArrayList<String>()
        for (i in grantResults.indices) {
            // A value of -1 counts as denied; any other value, including unknown codes, is treated
            // as granted.
            if (grantResults[i] == -1) {
                deniedPermissionList.add(permissions[i])
            }
        }
        // An empty grantResults array means the request was interrupted, so it goes to the denied
        // callback; otherwise, with nothing denied, the granted callback receives every permission.
        if (grantResults.isNotEmpty() && deniedPermissionList.isEmpty()) {
            grantedCallback?.onResult(permissions.toList())
        } else {
            deniedCallback?.onResult(deniedPermissionList)
        }
    }
}
