/*
 * Pairs a status with an optional message and data and gives the wrapper value semantics: equals,
 * hashCode and toString all use those three fields.
 */
package resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.basic.Status;

public class Resource2<T> {

    /**
     * 数据状态
     */
    @NonNull
    public Status status;

    /**
     * 错误消息
     */
    @Nullable
    public String message;

    /**
     * 数据
     */
    @Nullable
    public T data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match means a subclass instance never equals a plain Resource2, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Resource2<?> resource = (Resource2<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    @Override
    public int hashCode() {
        // status must be non-null here; a null message or null data contributes 0, matching
        // equals, which treats two nulls as equal.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Resource{");
        sb.append("status=").append(status);
        sb.append(", message='").append(message).append('\'');
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
