/*
 * Keeps detached components for reuse. release pulls a component out of its parent view, recycles
 * it and stores it. acquire hands back and removes the first stored component of the requested
 * class or a subclass, or returns null when none matches. clear drops everything stored. Each list
 * access holds the list's lock.
 */
package com.bi.minivideo.main.camera.edit.uiconfig;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.bi.minivideo.main.camera.component.DynamicBaseComponent;

import java.util.ArrayList;
import java.util.List;

class ComponentPool {
    public final List<DynamicBaseComponent> components = new ArrayList<>();

    public ComponentPool() {
    }

    public <T extends DynamicBaseComponent> T acquire(Class<T> cls) {
        synchronized (components) {
            for (DynamicBaseComponent component : components) {
                if (cls.isInstance(component)) {
                    // The removal happens just before returning, so the loop never goes on over
                    // the changed list.
                    components.remove(component);
                    return cls.cast(component);
                }
            }
            return null;
        }
    }

    public void clear() {
        synchronized (components) {
            components.clear();
        }
    }

    public void release(DynamicBaseComponent component) {
        if (component != null) {
            ViewParent parent = component.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(component);
            }
            component.recycle();
        }
        synchronized (components) {
            components.add(component);
        }
    }
}
