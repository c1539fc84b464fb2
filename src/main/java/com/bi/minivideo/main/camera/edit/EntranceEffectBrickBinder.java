/*
 * Connects brick list framework events for entrance effect items to VideoEffectEditFragment. Click
 * listeners set in bindBrickOnItemClick go through the static invokeClick helper into
 * handleEntranceClick, which passes "entranceItem" bricks to the fragment's onEntranceItemClick.
 * Long clicks return false, and bindEventHandler attaches nothing, so items raise no custom
 * events.
 */
package com.bi.minivideo.main.camera.edit;

import android.view.View;

import com.bi.minivideo.main.camera.edit.item.EntranceItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;

public class EntranceEffectBrickBinder extends AbstractBrickEventBinder {

    // Forwards an item click from the listener to the binder
    public static void invokeClick(EntranceEffectBrickBinder binder, VideoEffectEditFragment fragment, BrickInfo info, View view) {
        binder.handleEntranceClick(fragment, info, view);
    }

    // Forwards an item long click from the listener to the binder
    public static boolean invokeLongClick(EntranceEffectBrickBinder binder, VideoEffectEditFragment fragment, BrickInfo info, View view) {
        return binder.handleEntranceLongClick(fragment, info, view);
    }

    @Override
    public void bindBrickOnEvent(Object from, View view, BrickInfo info) {
        // The host must be a VideoEffectEditFragment or the cast throws ClassCastException, even
        // though bindEventHandler does nothing with it.
        bindEventHandler((VideoEffectEditFragment) from, info, view);
    }

    @Override
    public void bindBrickOnItemClick(Object from, View view, BrickInfo info) {
        final Object fromObject = from;
        final BrickInfo brickInfo = info;
        final View itemView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeClick(EntranceEffectBrickBinder.this, (VideoEffectEditFragment) fromObject, brickInfo, itemView);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object from, View view, BrickInfo info) {
        final Object fromObject = from;
        final BrickInfo brickInfo = info;
        final View itemView = view;
        // Long clicks reach handleEntranceLongClick, which returns false, so they are left
        // unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return invokeLongClick(EntranceEffectBrickBinder.this, (VideoEffectEditFragment) fromObject, brickInfo, itemView);
            }
        });
    }

    public final void bindEventHandler(VideoEffectEditFragment from, BrickInfo info, View view) {

    }

    public final void handleEntranceClick(VideoEffectEditFragment fragment, BrickInfo info, View view) {
        String type = info.getType();

        // For "entranceItem" bricks the view must be an EntranceItemView or the cast fails; other
        // types are ignored.
        if (type.equals("entranceItem")) {
            fragment.onEntranceItemClick(info, (EntranceItemView) view);
        }
    }

    public final boolean handleEntranceLongClick(VideoEffectEditFragment fragment, BrickInfo info, View view) {
        return false;
    }

}
