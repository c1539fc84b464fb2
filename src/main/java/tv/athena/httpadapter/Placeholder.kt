package tv.athena.httpadapter

/**
 * 占位类型
 */
class Placeholder
