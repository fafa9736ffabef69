package com.raldanor.permission;

/**
 * 包名: com.raldanor.permission
 *
 * 文件用处: 权限申请结果回调，全部权限申请成功时回调
 */
public interface PUDOnRequestPermissionsResultCallback {

    void onSuccess();
}
