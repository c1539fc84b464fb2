/*
 * Callback interface that takes one Disposable through accept.
 */
package app.disposable;

import annotations.ApiMarker;
import io.reactivex.disposables.Disposable;

@ApiMarker
public interface DisposableConsumer {

    void accept(Disposable disposable);
}
