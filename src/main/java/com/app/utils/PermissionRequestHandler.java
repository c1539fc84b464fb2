/*
 * Final listener whose constructor keeps no reference to its argument.
 */
package com.app.utils;

public final class PermissionRequestHandler implements PermissionUtils.PermissionRequest.PermissionListener {


    public PermissionRequestHandler(PermissionUtils originPermission) {

    }


}
