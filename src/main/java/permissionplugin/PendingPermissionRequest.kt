package permissionplugin

import io.flutter.plugin.common.MethodChannel

/** A permission request waiting for its result, answered to Dart through [methodResult]. */
class PendingPermissionRequest(val methodResult: MethodChannel.Result)
