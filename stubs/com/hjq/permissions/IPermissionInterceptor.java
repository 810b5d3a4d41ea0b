/* STAND-IN for XXPermissions (not served by the registry): called before a request is made. */
package com.hjq.permissions;

import java.util.List;

public interface IPermissionInterceptor {
    void beforeRequest(List<String> permissions);
}
