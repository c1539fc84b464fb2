/*
 * Wires click, long-click and in-item event handling for game-type bricks, and every bind method
 * treats the bound target as a GameTypeComponent. Item clicks and long clicks go through the
 * static dispatch helpers into the final handler methods. bindEventHandler gives each view of type
 * GAME_TYPE_ITEM_TYPE a handler that forwards event 100 to the component's onGameItemSelected.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.view.View;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class GameTypeBrickEventBinder extends AbstractBrickEventBinder {
    public static void dispatchItemClick(GameTypeBrickEventBinder binder, GameTypeComponent component, BrickInfo brickInfo, View itemView) {
        binder.handleItemClick(component, brickInfo, itemView);
    }

    public static boolean dispatchItemLongClick(GameTypeBrickEventBinder binder, GameTypeComponent component, BrickInfo brickInfo, View itemView) {
        return binder.handleItemLongClick(component, brickInfo, itemView);
    }

    @Override
    public void bindBrickOnEvent(Object target, View view, BrickInfo brickInfo) {
        // The cast throws ClassCastException if the framework passes any target other than a
        // GameTypeComponent.
        bindEventHandler((GameTypeComponent) target, brickInfo, view);
    }

    @Override
    public void bindBrickOnItemClick(Object target, View view, BrickInfo brickInfo) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the view captured at bind time rather than the listener's v argument;
                // both are the same view, since the listener is set on it.
                dispatchItemClick(GameTypeBrickEventBinder.this, ((GameTypeComponent) target), brickInfo, view);
            }
        });

    }

    @Override
    public void bindBrickOnItemLongClick(Object target, View view, BrickInfo brickInfo) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return dispatchItemLongClick(GameTypeBrickEventBinder.this, ((GameTypeComponent) target), brickInfo, view);
            }
        });
    }


    /**
     * Receives every item click routed by dispatchItemClick and does nothing with it.
     */
    public final void handleItemClick(GameTypeComponent component, BrickInfo brickInfo, View itemView) {
    }

    /**
     * Returning false leaves the long click unconsumed for Android's normal handling.
     */
    public final boolean handleItemLongClick(GameTypeComponent component, BrickInfo brickInfo, View itemView) {
        return false;
    }

    public final void bindEventHandler(final GameTypeComponent component, final BrickInfo brickInfo, View view) {
        String brickType = brickInfo.getType();
        // getType() must not be null here, and bricks of any other type get no handler.
        if (brickType.equals("GAME_TYPE_ITEM_TYPE")) {
            GameTypeItem gameTypeItem = (GameTypeItem) view;

            // The anonymous handler captures this brickInfo, so rebinding the view replaces it
            // with a handler for the new item.
            gameTypeItem.mHandler = new IBrickEventHandler() {

                public void handleBrickEvent(int eventType, Object... args) {
                    // 100: 游戏类型条目点击事件
                    if (eventType == 100) {
                        component.onGameItemSelected(brickInfo, args);
                    }
                }
            };
        }
    }

}
