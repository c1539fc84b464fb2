/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** View holder of one brick type. */
public abstract class AbstractBrickHolder extends RecyclerView.ViewHolder {

    public AbstractBrickHolder(View itemView) {
        super(itemView);
    }

    public abstract void setBrickInfo(BrickInfo brickInfo);

    public abstract void setBrickInfoPayload(BrickInfo brickInfo, Object payload);

    public abstract void onViewRecycled();
}
