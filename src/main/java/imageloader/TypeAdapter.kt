package imageloader

/**
 * Ties an image type T to the loader that decodes it.
 */
interface TypeAdapter<T>
