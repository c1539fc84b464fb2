package tv.athena.util.image

/**
 * 媒体命名空间
 */
class ImageNamespace
