package app.recycler.builder;

import android.view.View;
import android.view.ViewGroup;

public interface ItemBuilder {

    /**
     * build a new view at the position
     *
     * @param position position in the data list
     */
    View createView(ViewGroup parent, int position);

    /**
     * Positions passed to createView are expected to be below this count.
     */
    int getItemCount();
}
