/*
 * Builds and runs a runtime permission request through PermissionUtils. of() takes group names or
 * single permissions, callback or setPermissionListener attaches a result handler, and request()
 * starts it, so handlers go on before request. The static checks answer without asking the user.
 */
package com.butterflies.shopping.util;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.constant.PermissionConstants;

/**
 * 运行时权限申请。permission 可为权限组名（CAMERA, STORAGE, MICROPHONE, LOCATION ...）或具体权限。
 */
public class ActionDialogs {

    /** 全部授予 / 有被拒绝 */
    public interface PermissionCallback extends PermissionUtils.SimpleCallback {
    }

    /** onGranted(已授予)；onDenied(永久拒绝, 拒绝) */
    public interface PermissionListener extends PermissionUtils.FullCallback {
    }

    /**
     * Each instance wraps one request, created only through of().
     */
    private final PermissionUtils request;

    private ActionDialogs(String... permissions) {
        request = PermissionUtils.permission(permissions);
    }

    public static ActionDialogs of(String... permissions) {
        return new ActionDialogs(permissions);
    }

    public ActionDialogs callback(PermissionCallback callback) {
        request.callback(callback);
        return this;
    }

    public ActionDialogs setPermissionListener(PermissionListener listener) {
        request.callback(listener);
        return this;
    }

    public void request() {
        request.request();
    }

    public static boolean isGranted(String... permissions) {
        return PermissionUtils.isGranted(permissions);
    }

    /** 权限组中有未授予的权限 */
    public static boolean isPermissionDenied(String permissionGroup) {
        String[] permissions = PermissionConstants.getPermissions(permissionGroup);
        // A group that maps to no permissions counts as not denied.
        return permissions.length > 0 && !PermissionUtils.isGranted(permissions);
    }
}
