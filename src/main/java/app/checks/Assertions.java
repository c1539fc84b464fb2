package app.checks;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class Assertions {

    /**
     * 检查非空
     *
     * @param reference 被检查的object是否为null
     * @param <T>       object类型
     * @return 如果object非null,返回该object
     * @throws NullPointerException 如果该object为null
     */
    public static <T> T checkNotNull(T reference) {
        // Returns the same reference so a check and an assignment fit in one expression; null
        // throws NullPointerException.
        return Objects.requireNonNull(reference);
    }

    /**
     * 检查该表达式。 exception(异常)
     *
     * @param expression 布尔表达式
     * @throws IllegalStateException 如果该表达式为false
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * 具有错误信息的（表达式）检查
     *
     * @param expression   布尔表达式
     * @param errorMessage 异常错误信息
     * @throws IllegalStateException 如果有错误
     */
    public static void checkStateWithMessage(boolean expression,
                                      @Nullable Object errorMessage) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

}
