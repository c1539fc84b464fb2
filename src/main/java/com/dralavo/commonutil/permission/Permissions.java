/*
 * Abstract holder nesting a final, memberless PermissionCallback implementation.
 */
package com.dralavo.commonutil.permission;

public abstract class Permissions {
    /**
     * PermissionCallback的实现类
     */
    public static final class DefaultPermissionCallback implements PermissionCallback {
    }
}
