package tv.athena.util.permissions.checker

/**
 * 默认校验器
 */
class DefaultChecker : Checker
