/*
 * Connects the brick list framework's events for brush effect items to VideoEffectBrushFragment.
 * The framework calls the bindBrickOn methods with the host object, the item view and its
 * BrickInfo. The click listeners set there go through the static invoke helpers into handleClick,
 * which sends clicks on "magicItem" bricks to the fragment; long clicks are never consumed.
 * bindEventHandler gives each MagicItemView a handler that passes its prepare and touch events on
 * to the fragment.
 */
package com.bi.minivideo.main.camera.edit;

import android.view.View;

import com.bi.minivideo.main.camera.edit.item.MagicItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class BrushEffectBrickBinder extends AbstractBrickEventBinder {

    // Forwards an item click from the listener to the binder
    public static void invokeClick(BrushEffectBrickBinder binder, VideoEffectBrushFragment fragment, BrickInfo info, View view) {
        binder.handleClick(fragment, info, view);
    }

    // Forwards an item long click from the listener to the binder
    public static boolean invokeLongClick(BrushEffectBrickBinder binder, VideoEffectBrushFragment fragment, BrickInfo info, View view) {
        return binder.handleLongClick(fragment, info, view);
    }

    @Override
    public void bindBrickOnEvent(Object from, View view, BrickInfo info) {
        // The host must be a VideoEffectBrushFragment; any other object fails the cast with
        // ClassCastException.
        bindEventHandler((VideoEffectBrushFragment) from, info, view);
    }

    @Override
    public void bindBrickOnItemClick(Object from, View view, BrickInfo info) {
        final Object fromObject = from;
        final BrickInfo brickInfo = info;
        final View itemView = view;
        // The listener keeps the host, info and view captured at bind time, so a rebound view must
        // get a new listener to carry its new BrickInfo.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeClick(BrushEffectBrickBinder.this, (VideoEffectBrushFragment) fromObject, brickInfo, itemView);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object from, View view, BrickInfo info) {
        final Object fromObject = from;
        final BrickInfo brickInfo = info;
        final View itemView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return invokeLongClick(BrushEffectBrickBinder.this, (VideoEffectBrushFragment) fromObject, brickInfo, itemView);
            }
        });
    }

    public final void bindEventHandler(final VideoEffectBrushFragment fragment, final BrickInfo info, View view) {
        String type = info.getType();
        // Only "magicItem" bricks get a handler, and for them the view must be a MagicItemView or
        // the cast throws.
        if (type.equals("magicItem")) {
            ((MagicItemView) view).brickEventHandler = new IBrickEventHandler() {
                @Override
                public void handleBrickEvent(int eventType, Object... args) {
                    // Event type 0 goes to onPrepareEffect and type 2 to onMagicTouch; any other
                    // event type is dropped silently.
                    if (eventType == 0) {
                        fragment.onPrepareEffect(info, args);
                    }
                    if (eventType == 2) {
                        fragment.onMagicTouch(info, args);
                    }
                }
            };
        }

    }

    public final void handleClick(VideoEffectBrushFragment fragment, BrickInfo info, View view) {
        String type = info.getType();

        if (type.equals("magicItem")) {
            fragment.onMagicItemClick(info, view);
        }
    }

    public final boolean handleLongClick(VideoEffectBrushFragment fragment, BrickInfo info, View view) {
        // Returning false leaves every long click unconsumed.
        return false;
    }

}
