package imageloader

/**
 * What IImageService.with hands back for one context's image requests.
 */
interface RequestManager
