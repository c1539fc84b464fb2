/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose items are bricks: each BrickInfo is shown by the holder that the builder of
 * its type creates, and the event handler's binder joins the views to the handler's methods.
 */
public class BrickRecyclerView extends RecyclerView {
    private final List<BrickInfo> brickList = new ArrayList<>();
    private final BrickAdapter adapter = new BrickAdapter();
    private Object eventHandler;
    private int orientation = RecyclerView.VERTICAL;

    public BrickRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BrickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, orientation, false));
        setAdapter(adapter);
        addItemDecoration(new BrickDecoration());
    }

    public void setEventHandler(Object eventHandler) {
        this.eventHandler = eventHandler;
        adapter.notifyDataSetChanged();
    }

    public void setDefaultAnimator(boolean enable) {
        setItemAnimator(enable ? new DefaultItemAnimator() : null);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).setOrientation(orientation);
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
    }

    /** A grid of spanCount spans; a brick with n columns takes spanCount / n spans. */
    public void setNormalLayout(Context context, final int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(context, spanCount, orientation, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 0 || position >= brickList.size()) {
                    return spanCount;
                }
                int columns = Math.max(1, brickList.get(position).getColumns());
                return Math.max(1, spanCount / columns);
            }
        });
        setLayoutManager(manager);
    }

    public void setBrickList(List<BrickInfo> list) {
        brickList.clear();
        if (list != null) {
            brickList.addAll(list);
        }
        updatePositions();
        adapter.notifyDataSetChanged();
    }

    /** Shows one brick of the given type for each data item. */
    public void setSingleTypeData(String type, List<?> data) {
        List<BrickInfo> list = new ArrayList<>();
        if (data != null) {
            for (Object extra : data) {
                list.add(new BrickInfo(type, extra));
            }
        }
        setBrickList(list);
    }

    public BrickInfo getBrickInfo(int position) {
        if (position < 0 || position >= brickList.size()) {
            return null;
        }
        return brickList.get(position);
    }

    public List<BrickInfo> getCompletedBrickInfoList() {
        return brickList;
    }

    public int getCount() {
        return brickList.size();
    }

    public void update() {
        adapter.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void updateItem(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    private void updatePositions() {
        int idxInGroup = 0;
        for (int i = 0; i < brickList.size(); i++) {
            if (i > 0 && !brickList.get(i).getType().equals(brickList.get(i - 1).getType())) {
                idxInGroup = 0;
            }
            brickList.get(i).getPositionInfo().set(i, idxInGroup++);
        }
    }

    private final class BrickAdapter extends Adapter<AbstractBrickHolder> {
        private final List<String> types = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            String type = brickList.get(position).getType();
            int index = types.indexOf(type);
            if (index < 0) {
                types.add(type);
                index = types.size() - 1;
            }
            return index;
        }

        @NonNull
        @Override
        public AbstractBrickHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return BrickFactory.getBuilder(types.get(viewType)).create(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractBrickHolder holder, int position) {
            BrickInfo info = brickList.get(position);
            bindEvents(holder, info);
            holder.setBrickInfo(info);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractBrickHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            BrickInfo info = brickList.get(position);
            bindEvents(holder, info);
            for (Object payload : payloads) {
                holder.setBrickInfoPayload(info, payload);
            }
        }

        private void bindEvents(AbstractBrickHolder holder, BrickInfo info) {
            if (eventHandler == null) {
                return;
            }
            AbstractBrickEventBinder binder = BrickFactory.getEventBinder(eventHandler);
            if (binder != null) {
                binder.bindBrickOnEvent(eventHandler, holder.itemView, info);
                // Item clicks are joined only where the handler has an @OnBrickItemClick member for
                // the brick's type; other bricks keep the click listeners of their own views.
                if (hasItemClick(info.getType())) {
                    binder.bindBrickOnItemClick(eventHandler, holder.itemView, info);
                    binder.bindBrickOnItemLongClick(eventHandler, holder.itemView, info);
                }
            }
        }

        private boolean hasItemClick(String type) {
            for (java.lang.reflect.Method method : eventHandler.getClass().getMethods()) {
                OnBrickItemClick click = method.getAnnotation(OnBrickItemClick.class);
                if (click != null && click.value().equals(type)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onViewRecycled(@NonNull AbstractBrickHolder holder) {
            holder.onViewRecycled();
        }

        @Override
        public int getItemCount() {
            return brickList.size();
        }
    }

    /** Offsets the views that ask for dividers through IDecoration. */
    private static final class BrickDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            if (view instanceof IDecoration) {
                DecorationInfo info = new DecorationInfo();
                ((IDecoration) view).updateDecoration(info);
                outRect.left = info.getDividerLeftSize();
            }
        }
    }
}
