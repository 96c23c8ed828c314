/*
 * Answers a pending Flutter permission call when Android delivers results for request code 1001,
 * replying true only if the first grant is granted.
 */
package permission

import android.app.Activity
import android.content.pm.PackageManager
import io.flutter.plugin.common.PluginRegistry
import permissionplugin.PendingPermissionRequest

class PermissionResultHandler : PluginRegistry.RequestPermissionsResultListener {
    var activity: Activity? = null

    var pendingResult: PendingPermissionRequest? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode == 1001) {
            pendingResult?.let { result ->
                val allGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                result.methodResult.success(allGranted)
                // Cleared so a later callback cannot answer the same result twice.
                pendingResult = null
                return true
            }
        }
        return false
    }
}
