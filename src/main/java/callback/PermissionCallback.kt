package callback

import com.hjq.permissions.OnPermissionCallback

/** A runtime permission result; both outcomes must be handled. */
abstract class PermissionCallback : OnPermissionCallback
