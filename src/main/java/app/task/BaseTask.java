/*
 * Abstract task that holds a final target for execute to act on.
 */
package app.task;

public abstract class BaseTask<T> {

    public final T target;

    public BaseTask(T target) {
        this.target = target;
    }

    public abstract void execute();
}
