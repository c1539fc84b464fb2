package imageloader

/**
 * A RequestManager made over an image library's own request manager.
 */
interface RequestManagerFactory : RequestManager
