package tv.athena.util.infix

/**
 * Desc: 扩展方法助手
 */
internal class InfixHelper
