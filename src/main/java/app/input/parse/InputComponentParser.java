/*
 * Turns a template's list of input descriptions into UI input components, each paired with a chain
 * of input handlers. parseInputs walks the InputBean list in order and calls createInputComponent
 * with the bean's type and its position as the index. That method picks a component class and a
 * handler chain from the type string. parseInputs then fills in the resource path, callback,
 * fragment, bean, args and media picker on each component, and hands preset data only to the first
 * one. The fragment and context given to the constructor are shared by every component and handler
 * built here.
 */
package app.input.parse;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.bean.PresetInputData;
import com.yy.bi.videoeditor.component.BaseInputComponent;
import com.yy.bi.videoeditor.component.ComponentCallback;
import com.yy.bi.videoeditor.component.InputEffectComponent;
import com.yy.bi.videoeditor.component.InputEffectHandler;
import com.yy.bi.videoeditor.component.InputFrameComponent;
import com.yy.bi.videoeditor.component.InputFrameHandler;
import com.yy.bi.videoeditor.component.InputImageComponent;
import com.yy.bi.videoeditor.component.InputImageHandler;
import com.yy.bi.videoeditor.component.InputLyricStringComponent;
import com.yy.bi.videoeditor.component.InputLyricStringHandler;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiImageHandler;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoHandler;
import com.yy.bi.videoeditor.component.InputMusicComponent;
import com.yy.bi.videoeditor.component.InputMusicHandler;
import com.yy.bi.videoeditor.component.InputOpenCameraComponent;
import com.yy.bi.videoeditor.component.InputOpenCameraHandler;
import com.yy.bi.videoeditor.component.InputSegmentImageComponent;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;
import com.yy.bi.videoeditor.component.InputSmartVideoHandler;
import com.yy.bi.videoeditor.component.InputStringComponent;
import com.yy.bi.videoeditor.component.InputStringHandler;
import com.yy.bi.videoeditor.component.InputVideoExComponent;
import com.yy.bi.videoeditor.component.InputVideoExHandler;
import com.yy.bi.videoeditor.component.ServerImageInputHandler;
import com.yy.bi.videoeditor.component.ServerInputHandler;
import com.yy.bi.videoeditor.component.TtsInputHandler;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description: 描述构造InputComponent过程的类
 */
public class InputComponentParser {

    /**
     * Read at each setFragment call in parseInputs; being public, a reassignment affects only
     * components built afterwards.
     */
    public Fragment fragment;

    /**
     * Passed to every component and handler constructor in createInputComponent.
     */
    public Context context;

    public InputComponentParser(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Matches type, ignoring case, against a fixed set of names and returns a new component whose
     * handler chain starts with that type's own handler; index goes to the component constructor
     * unchanged. An unknown type, including null, reaches the error branch and yields null, so
     * callers must check the result. For example "IMAGE" builds an InputImageComponent whose chain
     * is the image handler, then the server image handler, then the server handler.
     */
    public final BaseInputComponent<?> createInputComponent(String type, @NonNull ViewGroup container,
                                                      @NonNull String inputResourcePath,
                                                      int index) {
        Logger.info("InputUIParser", "createInputComponentByType type=%s, inputResourcePath=%s", type, inputResourcePath);
        // Starts as null so a type matched by no branch returns null.
        BaseInputComponent inputComponent = null;
        if ("string".equalsIgnoreCase(type)) {
            inputComponent = new InputStringComponent(context, container, index);
            InputStringHandler handler = new InputStringHandler(context, inputResourcePath);
            // Links the string handler to a TTS handler and then a server handler, the second
            // setNext being called on whatever the first returns; the component is given the head
            // of the chain.
            handler.setNext(new TtsInputHandler(context, inputResourcePath)).setNext(new ServerInputHandler<InputStringComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("lyric".equalsIgnoreCase(type)) {
            inputComponent = new InputLyricStringComponent(context, container, index);
            InputLyricStringHandler handler = new InputLyricStringHandler(context, inputResourcePath);
            // Lyric input has no TTS step and goes straight to the generic server handler.
            handler.setNext(new ServerInputHandler<>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("image".equalsIgnoreCase(type)) {
            inputComponent = new InputImageComponent(context, container, index);
            InputImageHandler handler = new InputImageHandler(context, inputResourcePath);
            handler.setNext(new ServerImageInputHandler(context, inputResourcePath))
                    .setNext(new ServerInputHandler<InputImageComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("segmentimage".equalsIgnoreCase(type)
                || "headsegmentimage".equalsIgnoreCase(type)
                || "catdogsegment".equalsIgnoreCase(type)) {
            // 分别对应人像分割、头肩分割、猫狗分割
            InputSegmentImageComponent segComponent = new InputSegmentImageComponent(context, container, index);
            // The three segmentation types reuse the plain image handler chain but build an
            // InputSegmentImageComponent instead.
            InputImageHandler handler = new InputImageHandler(context, inputResourcePath);
            // Mask is turned off only for the segmentation types; the plain image branch leaves
            // the handler's default.
            handler.setMaskDisabled(true);
            handler.setNext(new ServerImageInputHandler(context, inputResourcePath))
                    .setNext(new ServerInputHandler<InputImageComponent>(context, inputResourcePath));
            segComponent.setInputHandler(handler);
            // Assigned after wiring so the segment component is returned through the common
            // variable.
            inputComponent = segComponent;
        } else if ("multi_image".equalsIgnoreCase(type)) {
            inputComponent = new InputMultiImageComponent(context, container, index);
            InputMultiImageHandler handler = new InputMultiImageHandler(context, inputResourcePath);
            handler.setNext(new ServerInputHandler<InputMultiImageComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("effect".equalsIgnoreCase(type)) {
            inputComponent = new InputEffectComponent(context, container, index);
            // Effect is the one type whose handler has no server handler linked after it.
            InputEffectHandler handler = new InputEffectHandler(context, inputResourcePath);
            inputComponent.setInputHandler(handler);
        } else if ("video".equalsIgnoreCase(type)) {
            inputComponent = new InputVideoExComponent(context, container, index);
            InputVideoExHandler handler = new InputVideoExHandler(context, inputResourcePath);
            handler.setNext(new ServerInputHandler<InputVideoExComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("multi_video".equalsIgnoreCase(type)) {
            inputComponent = new InputMultiVideoComponent(context, container, index);
            InputMultiVideoHandler handler = new InputMultiVideoHandler(context, inputResourcePath);
            handler.setNext(new ServerInputHandler<InputMultiVideoComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("music".equalsIgnoreCase(type)) {
            inputComponent = new InputMusicComponent(context, container, index);
            InputMusicHandler handler = new InputMusicHandler(context, inputResourcePath);
            handler.setNext(new ServerInputHandler<InputMusicComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("open_camera".equalsIgnoreCase(type)) {
            inputComponent = new InputOpenCameraComponent(context, container, index);
            InputOpenCameraHandler handler = new InputOpenCameraHandler(context, inputResourcePath);
            handler.setNext(new ServerInputHandler<InputOpenCameraComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("smart_video".equalsIgnoreCase(type)) {
            inputComponent = new InputSmartVideoComponent(context, container, index);
            InputSmartVideoHandler handler = new InputSmartVideoHandler(context, inputResourcePath);
            handler.setNext(new ServerInputHandler<InputSmartVideoComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else if ("sequence_frame".equalsIgnoreCase(type)) {
            inputComponent = new InputFrameComponent(context, container, index);
            InputFrameHandler handler = new InputFrameHandler(context, inputResourcePath);
            handler.setNext(new ServerInputHandler<InputFrameComponent>(context, inputResourcePath));
            inputComponent.setInputHandler(handler);
        } else {
            // An unknown type is both logged and sent to the report service as an exception, and
            // then null is returned.
            Logger.error("InputUIParser", "createInputComponentByType: 不支持的类型" + type);
            VeServices.getInstance().getReport().report(new Exception("createInputComponentByType: 不支持的类型" + type));
        }
        return inputComponent;
    }

    /**
     * Builds one component per bean in list order, skipping beans whose type is unsupported, so
     * the result can be shorter than the input. Each component's index is its position in
     * inputBeans, not in the result: for beans typed image, foo, string the result holds two
     * components with indexes 0 and 2.
     */
    public List<BaseInputComponent<?>> parseInputs(@NonNull List<InputBean> inputBeans, @NonNull ViewGroup container,
                                        @NonNull String inputResourcePath,
                                        @NonNull ComponentCallback componentCallback,
                                        Map<String, Object> args,
                                        PresetInputData presetInputData) {
        List<BaseInputComponent<?>> result = new ArrayList<>();
        for (int i = 0; i < inputBeans.size(); i++) {
            InputBean inputBean = inputBeans.get(i);
            BaseInputComponent<?> inputComponent = createInputComponent(inputBean.type, container, inputResourcePath, i);
            if (inputComponent == null) {
                // A skipped bean gets no setters and leaves no placeholder in the result.
                Logger.info("InputUIParser", "parse input == null");
                continue;
            }
            // Preset data goes only to the first bean's component; if that bean's type is
            // unsupported, the preset is not moved to the next component and is dropped.
            if (i == 0 && presetInputData != null) {
                bindPresetData(inputComponent, presetInputData);
            }
            // These setters run after any preset binding and before the add, so every returned
            // component carries the same path, callback, fragment, args and media picker, plus its
            // own bean.
            inputComponent.setInputResourcePath(inputResourcePath);
            inputComponent.setComponentCallback(componentCallback);
            inputComponent.setFragment(fragment);
            inputComponent.setInputBean(inputBean);
            inputComponent.setArgs(args);
            // The media picker is fetched from VeServices again for each component.
            inputComponent.setMediaPicker(VeServices.getInstance().getMediaPicker());
            result.add(inputComponent);
        }
        return result;
    }

    /**
     * Applies the preset's data string by the component's class: as pending text, a pending image
     * path or a pending video path; any other class gets nothing. Checks run in this order, so a
     * component matching more than one class takes the first matching branch.
     */
    public final void bindPresetData(BaseInputComponent<?> inputComponent, PresetInputData presetInputData) {
        if (inputComponent instanceof InputStringComponent) {
            ((InputStringComponent) inputComponent).setPendingText(presetInputData.data);
        } else if (inputComponent instanceof InputImageComponent) {
            ((InputImageComponent) inputComponent).setPendingImagePath(presetInputData.data);
        } else if (inputComponent instanceof InputVideoExComponent) {
            ((InputVideoExComponent) inputComponent).setPendingPath(presetInputData.data);
        }
    }

}
