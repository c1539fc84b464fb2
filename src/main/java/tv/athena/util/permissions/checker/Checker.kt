package tv.athena.util.permissions.checker

/**
 * 权限校验器
 */
interface Checker
