/*
 * Shows a list of strings as a one-choice list inside a dialog. Callers set the items and an
 * optional preselected index, and ItemAdapter binds them into the RecyclerView that onCreate sets
 * up. A tap stores the new index, redraws every row, then hands the dialog, index and item list to
 * OnItemChoiceListener. The selection field is shared by the outer dialog and the inner adapter,
 * which reads it on every bind.
 */
package com.yy.bi.videoeditor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.bi.videoeditor.common.R;

import java.util.ArrayList;
import java.util.List;

public class VeSingleChoiceDialog extends Dialog {
    /**
     * Copy owned by the dialog: setItems clears and refills it instead of keeping the caller's
     * list.
     */
    private List<String> itemList = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private ItemAdapter mAdapter;

    /**
     * Index of the checked row. The default -1, which setItems(items) also passes, matches no
     * position, so no row is checked.
     */
    private int selection = -1;

    private OnItemChoiceListener listener;

    public VeSingleChoiceDialog(@NonNull Context context) {
        super(context, R.style.VideoEditorTheme_SingleChoiceDialog);
    }

    /**
     * A null or empty list leaves the dialog with no rows. Before onCreate there is no adapter, so
     * the refresh is skipped and the rows are bound once the adapter is created.
     */
    public void setItems(List<String> items, int choiceIndex) {
        this.itemList.clear();
        if (items != null && items.size() > 0) {
            this.itemList.addAll(items);
        }
        this.selection = choiceIndex;
        refreshAdapter();
    }

    public void setItems(List<String> items) {
        setItems(items, -1);
    }

    public void setOnItemChoiceListener(OnItemChoiceListener listener) {
        this.listener = listener;
    }

    public void setSelection(int choiceIndex) {
        this.selection = choiceIndex;
        refreshAdapter();
    }

    public final void refreshAdapter() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter exists only from this point on, so refreshAdapter calls made earlier do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_editor_single_choice_dialog);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void show() {
        // Exceptions from super.show() are printed and swallowed. The refresh after it still runs,
        // so the rows show the current items and selection.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshAdapter();
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        public LayoutInflater inflater;

        public ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.video_editor_item_single_choice, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
            final int pos = position;
            // Newlines are removed so each item shows as one line; for example "a\nb" shows as
            // "ab".
            String text = itemList.get(position).replaceAll("\n", "");
            holder.titleView.setText(text);
            holder.checkbox.setActivated(position == selection);
            // Only rows after the first get a divider.
            holder.divider.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> onItemClicked(pos, holder, v));
        }

        /**
         * Every row is rebound so the old check clears. The listener call is posted to the row
         * view, so it runs after this click handler returns. It receives the dialog's own item
         * list.
         */
        private void onItemClicked(int position, ItemViewHolder holder, View v) {
            selection = position;
            notifyDataSetChanged();
            if (listener != null) {
                holder.itemView.post(() -> dispatchItemChoice(position));
            }
        }

        private void dispatchItemChoice(int position) {
            listener.onItemChoice(VeSingleChoiceDialog.this, position, itemList);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View checkbox;
        public View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            checkbox = itemView.findViewById(R.id.checkbox);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface OnItemChoiceListener {
        void onItemChoice(VeSingleChoiceDialog dialog, int position, List<String> items);
    }
}
