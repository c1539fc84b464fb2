package cache;

/**
 * One cached value: load reads it back, save writes it.
 */
public interface CacheKey<T> {
    T load() throws Exception;

    void save(T value) throws Exception;
}
