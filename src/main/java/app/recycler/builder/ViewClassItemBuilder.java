/*
 * Creates RecyclerView item views by reflectively constructing the View class listed at each
 * position, passing the parent's Context. Each view gets full-width, wrap-content params, and its
 * position is recorded in viewPositions. Both public fields must be set before use, and the item
 * count is the length of viewClasses.
 */
package app.recycler.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.WeakHashMap;

import app.log.Logger;

/**
 * 根据类名自动创建View
 */
public class ViewClassItemBuilder implements ItemBuilder {

    /**
     * Each class needs a public constructor that takes exactly one Context, because getConstructor
     * finds only public constructors.
     */
    public Class<? extends View>[] viewClasses;

    public WeakHashMap<View, Integer> viewPositions;


    @Override
    public int getItemCount() {
        return viewClasses.length;
    }

    @Override
    public View createView(ViewGroup parent, int position) {
        View convertView;
        try {
            Constructor<? extends View> constructor = viewClasses[position].getConstructor(Context.class);
            convertView = constructor.newInstance(parent.getContext());
            convertView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewPositions.put(convertView, position);
            return convertView;
        } catch (Exception e) {
            Logger.d("ViewClassItemBuilder", "build Item failed : ", e);
            e.printStackTrace();
            return null;
        }
    }

}
