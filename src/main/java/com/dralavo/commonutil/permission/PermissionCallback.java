package com.dralavo.commonutil.permission;

/**
 * 权限申请结果回调接口
 */
public interface PermissionCallback {

}
