package cache;

/**
 * Makes the cache entry for one key, storing values of the given class.
 */
public interface CacheFactory {
    <T> CacheKey<T> create(Class<T> clazz, String key);
}
