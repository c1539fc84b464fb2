package mvp;

/**
 * Marker of a view driven by a presenter.
 */
public interface MvpView {
}
