/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

import android.content.Context;

/** Creates the holder (and its view) of one brick type. */
public abstract class AbstractBrickBuilder<T extends AbstractBrickHolder> {
    public abstract T create(Context context);
}
