package result;

/**
 * A server reply that carries its own result code and message besides the data of type T.
 */
public interface ResultWrapper<T> {
    int getCode();

    String getMsg();
}
