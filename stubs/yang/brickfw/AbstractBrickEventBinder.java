/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

import android.view.View;

/** Joins the brick views to the handler methods of one event-handler class (the owner of a list). */
public abstract class AbstractBrickEventBinder {
    public abstract void bindBrickOnEvent(Object from, View view, BrickInfo info);

    public abstract void bindBrickOnItemClick(Object from, View view, BrickInfo info);

    public abstract void bindBrickOnItemLongClick(Object from, View view, BrickInfo info);
}
