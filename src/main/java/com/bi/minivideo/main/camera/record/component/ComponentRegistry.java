/*
 * Lists the recording screen's component classes in two static groups: processClasses holds the
 * one main recording-process component and recordClasses holds twelve feature components such as
 * the capture button, speed bar and preview. Both lists are filled once, when the class is first
 * loaded. They are public and mutable, and this code only records classes without constructing
 * any.
 */
package com.bi.minivideo.main.camera.record.component;

import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;

import magic.MagicComponent;
import preview.RecordPreviewComponent;
import shadow.ShadowComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件注册
 */
public class ComponentRegistry {

    //录制过程主组件
    public static List<Class<? extends RecordComponent>> processClasses = new ArrayList<>();
    //录制流程组件
    public static List<Class<? extends RecordComponent>> recordClasses = new ArrayList<>();

    static {
        processClasses.add(RecordProcessComponent.class);

        // ArrayList keeps this insertion order, but if instances are added to ComponentManager,
        // its HashMap does not keep that order for callbacks.
        recordClasses.add(MusicEntryComponent.class);
        recordClasses.add(RecordGameComponent.class);
        recordClasses.add(SpeedBarComponent.class);
        recordClasses.add(RecordProgressBarComponent.class);
        recordClasses.add(TopBarComponent.class);
        recordClasses.add(RecordFilterComponent.class);
        recordClasses.add(RecordPreviewComponent.class);
        recordClasses.add(FocusComponent.class);
        recordClasses.add(MagicComponent.class);
        recordClasses.add(CaptureBtnComponent.class);
        recordClasses.add(ShadowComponent.class);
        recordClasses.add(LocalVideoComponent.class);
    }

    /**
     * Empty marker interface that declares no methods.
     */
    public interface ComponentMarker {

    }
}
