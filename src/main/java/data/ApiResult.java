package data;

import com.dralavo.arch.repository.DataFrom;

/**
 * One result of a repository fetch: where it came from (cache or network), the data, or the error
 * that took its place.
 */
public class ApiResult<T> {
    public final DataFrom from;
    public final T data;
    public final Throwable error;

    public ApiResult(DataFrom from, T data, Throwable error) {
        this.from = from;
        this.data = data;
        this.error = error;
    }
}
