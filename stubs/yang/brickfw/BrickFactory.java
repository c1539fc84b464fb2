/* Stand-in for the yang.brickfw list library (not served by any registry); written from the app's callers. */
package yang.brickfw;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of brick builders (by brick type) and event binders (by event-handler class).
 * The library's annotation processor generates this index; the stand-in holds the same index as
 * class names of the builders and binders in the app, and loads those that are present.
 */
public final class BrickFactory {
    private static final Map<String, AbstractBrickBuilder<?>> BUILDERS = new HashMap<>();
    private static final Map<String, AbstractBrickEventBinder> BINDERS = new HashMap<>();
    private static boolean initialized;

    private static final String[][] BUILDER_INDEX = {
            {"magicItem", "com.bi.minivideo.main.camera.edit.item.MagicItemViewBuilder"},
            {"entranceItem", "com.bi.minivideo.main.camera.edit.item.EntranceItemViewBuilder"},
            {"GAME_TYPE_ITEM_TYPE", "com.bi.minivideo.main.camera.record.game.compoent.GameTypeItemHolderBuilder"},
            {"GAME_GUIDE_ITEM_TYPE", "com.bi.minivideo.main.camera.record.game.compoent.GuideItemHolderBuilder"},
    };

    private static final String[][] BINDER_INDEX = {
            {"com.bi.minivideo.main.camera.edit.VideoEffectBrushFragment", "com.bi.minivideo.main.camera.edit.BrushEffectBrickBinder"},
            {"com.bi.minivideo.main.camera.edit.VideoEffectEditFragment", "com.bi.minivideo.main.camera.edit.EntranceEffectBrickBinder"},
            {"com.bi.minivideo.main.camera.record.game.compoent.GameTypeComponent", "com.bi.minivideo.main.camera.record.game.compoent.GameTypeBrickEventBinder"},
    };

    private BrickFactory() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String[] entry : BUILDER_INDEX) {
            Object builder = newInstance(entry[1]);
            if (builder != null) {
                BUILDERS.put(entry[0], (AbstractBrickBuilder<?>) builder);
            }
        }
        for (String[] entry : BINDER_INDEX) {
            Object binder = newInstance(entry[1]);
            if (binder != null) {
                BINDERS.put(entry[0], (AbstractBrickEventBinder) binder);
            }
        }
    }

    static synchronized AbstractBrickBuilder<?> getBuilder(String type) {
        init();
        AbstractBrickBuilder<?> builder = BUILDERS.get(type);
        if (builder == null) {
            throw new IllegalStateException("no brick builder for type " + type);
        }
        return builder;
    }

    /** The binder of the handler's class or of its nearest superclass that has one. */
    static synchronized AbstractBrickEventBinder getEventBinder(Object handler) {
        init();
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            AbstractBrickEventBinder binder = BINDERS.get(c.getName());
            if (binder != null) {
                return binder;
            }
        }
        return null;
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
