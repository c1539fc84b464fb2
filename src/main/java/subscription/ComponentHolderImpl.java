package subscription;

/**
 * Base of the record presenters: holds the view bound to it until it is detached.
 */
public class ComponentHolderImpl<V> {
    public V attachedView;

    public void bindView(V view) {
        attachedView = view;
    }

    public void detach() {
        attachedView = null;
    }
}
