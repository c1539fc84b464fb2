/*
 * Builds RecyclerView item views by inflating the layout resource listed at each position of
 * layoutIds. Each view gets full width and content height, and its position is recorded in
 * viewPositions. Both fields are public and must be assigned before getItemCount or createView
 * runs.
 */
package app.recycler.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import app.log.Logger;

/**
 * 根据布局id自动构建View
 */
public class ResourceItemBuilder implements ItemBuilder {


    public int[] layoutIds;
    /**
     * With weak keys, an entry disappears once its view is no longer referenced elsewhere.
     */
    public WeakHashMap<View, Integer> viewPositions;


    @Override
    public View createView(ViewGroup parent, int position) {
        View convertView;
        try {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutIds[position], parent, false);
            // Replaces whatever layout params the inflated root declared.
            convertView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewPositions.put(convertView, position);
            return convertView;
        } catch (Exception e) {
            Logger.d("ResourceItemBuilder", "build Item failed : ", e);
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return layoutIds.length;
    }
}
