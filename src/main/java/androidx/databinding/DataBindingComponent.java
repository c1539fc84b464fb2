package androidx.databinding;

/**
 * The application's binding component, as the databinding compiler generates it: no binding
 * adapter of the app is an instance method, so it asks for nothing.
 */
public interface DataBindingComponent {
}
