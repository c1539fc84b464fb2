/*
 * Builds an effect's control UI from a JSON template file and keeps it in step with the current
 * effect item. parseUiConfig reads the template and sets the callback, item and root path on an io
 * thread. On the main thread, buildPanels then fills the root, tools and left panels through
 * addComponent, which maps each component name to an add method. Each add method takes a component
 * from the shared pool or constructs one, fills it from the template model and records it in
 * components, so removeAllComponents can return it to the pool before the next build. After a
 * build, replaceGlobalWebResources applies the fetched global resources. It copies the effect
 * directory first when a WebIcon needs one. The context and the three panels must be set before
 * parsing.
 */
package com.bi.minivideo.main.camera.edit.uiconfig;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bi.basesdk.util.FileUtils;
import com.bi.minivideo.main.camera.component.Button;
import com.bi.minivideo.main.camera.component.CheckBox;
import com.bi.minivideo.main.camera.component.ColorSlider;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.EditText;
import com.bi.minivideo.main.camera.component.FontEditText;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.RadioGroup;
import com.bi.minivideo.main.camera.component.SinglePointComponent;
import com.bi.minivideo.main.camera.component.Slider;
import com.bi.minivideo.main.camera.component.TouchView;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResource;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.json.JsonUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class UiConfigParser {

    private static final String TAG = "DynamicUiConfigParser";

    //解析文件根路径
    public String rootPath;
    //更新UI界面回调
    public DynamicBaseComponent.OnConfigCallback configCallback;
    //解析上下文
    public Context context;
    //主页面UI
    public ViewGroup rootPanel;
    //左侧UI
    public LuaLinearLayoutPanel leftPanel;
    //工具选择UI
    public LuaLinearLayoutPanel toolsPanel;
    //当前表情
    public LocalEffectItem curEffectItem;
    //已创建UI组件列表
    public List<DynamicBaseComponent> components = new ArrayList<>();
    /**
     * Receives the components let go by removeAllComponents, so later builds reuse them instead of
     * constructing new views.
     */
    public ComponentPool componentPool = new ComponentPool();

    /**
     * Clears the static FontEditText.sCustomText, so custom text held there does not carry into
     * this parser's components.
     */
    public UiConfigParser() {
        FontEditText.sCustomText.clear();
    }

    /**
     * Error end of the parseUiConfig chain. It tears down the built components and drops the
     * current item and callback, so later replaceGlobalWebResources calls return early and no
     * callback is reached for a failed parse.
     */
    private void onParseError(Throwable t) throws Exception {
        removeAllComponents();
        curEffectItem = null;
        configCallback = null;
        MLog.error(TAG, "parseUiConfig Error!", t);
    }

    /**
     * Runs on an io thread inside replaceGlobalWebResources. When a WebIcon resource was found, it
     * copies the unzipped effect directory into a fresh cache directory and points
     * effectItem.effectPath at the subdirectory of the copy that has the old effect directory's
     * name. Otherwise the path stays. The given list is returned unchanged so the chain can go on
     * with it.
     */
    public static List<GlobalResource> copyEffectDirIfNeeded(File unzipDir, File cacheEffectDir, LocalEffectItem effectItem,
                                                             File effectDir, List<GlobalResource> webResources,
                                                             Boolean webIconFlag) throws Exception {
        if (webIconFlag) {
            //做一份拷贝与原始的rawEffect隔离
            FileUtils.copyDirectory(unzipDir.getAbsolutePath(), cacheEffectDir.getAbsolutePath());
            // The assignment to effectPath sits inside the log arguments, so the path changes
            // whenever this branch runs.
            MLog.info(TAG, "Changed EffectItem dir:%s",
                    effectItem.effectPath = new File(cacheEffectDir, effectDir.getName()).getAbsolutePath());
        } else {
            MLog.info(TAG, "Need Not changed effect DIR!", effectItem.effectPath);
        }
        return webResources;
    }

    /**
     * Looks up the resource by key again, on the main thread, and applies it to the item. A key
     * that no longer resolves is logged and skipped without throwing, so one missing entry does
     * not end the whole list.
     */
    public static void refreshGlobalResource(LocalEffectItem effectItem, GlobalResource globalResource) throws Exception {
        Object resource = GlobalResourceManager.getInstance().getResource(globalResource.getGlobalResourceKey());
        if (resource == null) {
            MLog.warn(TAG, "Failed to fetch global Resource %s", globalResource.getGlobalResourceKey());
            return;
        }
        MLog.info(TAG, "Update Resource %s -> %s ", globalResource.getGlobalResourceKey(), resource);
        globalResource.updateGlobalResource(effectItem, resource);
    }

    /**
     * Success end of replaceGlobalWebResources. Only when a WebIcon was handled is onDismiss
     * called. The callback is read once into a local and checked for null, because onParseError
     * can clear the field.
     */
    private void onWebResourcesReplaced(boolean webIconFlag, List<GlobalResource> webResources) throws Exception {
        MLog.warn(TAG, "Replace Global Web Resource Success!");
        if (webIconFlag) {
            DynamicBaseComponent.OnConfigCallback callback = this.configCallback;
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    /**
     * Error end of that chain: a failure in the copy or in any refresh is only logged, and the
     * components already built stay in place.
     */
    public static void onWebResourcesFailed(Throwable throwable) throws Exception {
        MLog.warn(TAG, "Replace Global Web Resources Failed %s", Log.getStackTraceString(throwable));
    }

    /**
     * Reads the template file only when the item has no parsed data yet, so an item parsed before
     * skips the disk read. In parseUiConfig both arguments are the same item.
     */
    private void ensureTemplateData(LocalEffectItem effectItemParam, LocalEffectItem effectItem) throws Exception {
        if (effectItem.mTemplateData == null) {
            effectItem.mTemplateData = readTemplateInit(effectItemParam);
            MLog.info(TAG, "Read Effect Init File Success");
        } else {
            MLog.info(TAG, "Skip read Effect File!");
        }
    }

    /**
     * Stores the callback and item, and derives rootPath as the template file's directory plus a
     * slash. For example, uiConfigPath /a/b/ui.json gives /a/b/, which getRealCoverPath and
     * buildPanels prefix to relative file names.
     */
    private void initParseState(DynamicBaseComponent.OnConfigCallback callback, LocalEffectItem effectItem, LocalEffectItem localEffectItem) throws Exception {
        this.configCallback = callback;
        this.curEffectItem = localEffectItem;
        this.rootPath = new File(effectItem.uiConfigPath).getParent() + "/";
    }

    /**
     * Main-thread step. It builds the panels first, because WebIcon and FontEditText register
     * their global resources during the build and replaceGlobalWebResources needs them. It then
     * calls onReset on the callback.
     */
    private void applyTemplate(LocalEffectItem localEffectItem) throws Exception {
        MLog.info(TAG, "Start Add Lua Components");
        buildPanels(localEffectItem);
        MLog.info(TAG, "Add Lua Components Finish!!");

        replaceGlobalWebResources();

        configCallback.onReset();
    }

    /**
     * Drops every pooled component, so later builds construct fresh ones.
     */
    public void clearPool() {
        componentPool.clear();
    }

    /**
     * Entry point. An empty uiConfigPath is logged and nothing else happens. The call returns at
     * once, before any component exists. Any exception in the chain goes to onParseError.
     */
    public void parseUiConfig(@NonNull LocalEffectItem effectItem, DynamicBaseComponent.OnConfigCallback callback) {
        if (TextUtils.isEmpty(effectItem.uiConfigPath)) {
            MLog.error(TAG, "parse jsonPath is empty");
            return;
        }
        // subscribeOn applies to the whole upstream, so both doOnNext steps run on the io thread.
        // Only after observeOn do applyTemplate and onParseError run on the main thread, where
        // views may be touched.
        Observable.just(effectItem)
                .doOnNext(localEffectItem -> ensureTemplateData(effectItem, localEffectItem))
                .subscribeOn(Schedulers.io())
                .doOnNext(localEffectItem -> initParseState(callback, effectItem, localEffectItem))
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程
                .subscribe(localEffectItem -> applyTemplate(localEffectItem), throwable -> onParseError(throwable));
    }

    /**
     * Turns a template-relative file name into a path under rootPath. For example, rootPath /a/b/
     * and cover n.png give /a/b/n.png. A null or empty name is returned as is, so an absent icon
     * stays absent. Depends on rootPath having been set by initParseState.
     */
    public final String getRealCoverPath(String cover) {
        if (StringUtils.isEmpty(cover)) {
            return cover;
        }
        return rootPath + cover;
    }

    /**
     * Parses the file at uiConfigPath with Gson into a JsonObject, then serializes it back to a
     * string that JsonUtils maps onto TemplateInit. A root that is not a JSON object makes
     * getAsJsonObject throw. The reader is closed in finally on both paths.
     */
    public final LuaUITemplateEvent.TemplateInit readTemplateInit(LocalEffectItem item) throws IOException {
        MLog.info(TAG, "Read Effect Init File");
        File file = new File(item.uiConfigPath);
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(fileReader);
            JsonObject jsonObject = element.getAsJsonObject();
            return JsonUtils.fromJson(jsonObject.toString(), LuaUITemplateEvent.TemplateInit.class);
        } finally {
            FileUtil.safeClose(fileReader);
        }
    }

    /**
     * Hands each built component to the pool, where it is detached from its parent and recycled,
     * then empties the list and all three panels. A FontEditText sits in the root panel's parent,
     * so the pool's detach, not these removeAllViews calls, takes it off screen. All three panels
     * must be set.
     */
    public void removeAllComponents() {
        for (DynamicBaseComponent component : components) {
            componentPool.release(component);
        }
        components.clear();
        rootPanel.removeAllViews();
        leftPanel.removeAllViews();
        toolsPanel.removeAllViews();
        MLog.info(TAG, "Remove All components");
    }

    /**
     * Calls reset on every built component; nothing is removed or rebuilt.
     */
    public void resetComponents() {
        for (DynamicBaseComponent component : components) {
            component.reset();
        }
    }

    /**
     * The preview played to its end: the effect starts over, so its controls go back to their
     * first state.
     */
    public void onPlayComplete() {
        resetComponents();
    }

    /**
     * Applies the global resources registered on the current item. Non-WebIcon entries are updated
     * at once on the calling thread. WebIcon entries are gathered and refreshed on the main thread
     * after the effect directory copy. Entries whose key has no resource yet are skipped. Returns
     * early when there is no item or no resource.
     */
    public final void replaceGlobalWebResources() {
        LocalEffectItem effectItem = curEffectItem;
        if (effectItem == null) {
            return;
        }
        List<GlobalResource> globalResources = effectItem.getGlobalResources();
        if (globalResources == null || globalResources.isEmpty()) {
            MLog.info(TAG, "No Need Replace Web Global Resource!");
            return;
        }

        // Set when at least one WebIcon has a resource. It decides both whether the directory is
        // copied and whether onDismiss is called.
        boolean webIconFlag = false;
        List<GlobalResource> webResources = new ArrayList<>();
        for (GlobalResource globalResource : globalResources) {
            Object resource = GlobalResourceManager.getInstance().getResource(globalResource.getGlobalResourceKey());
            if (resource == null) {
                continue;
            }
            if (globalResource instanceof WebIcon) {
                webIconFlag = true;
                webResources.add(globalResource);
            } else {
                globalResource.updateGlobalResource(effectItem, resource);
            }
        }
        File effectDir = new File(effectItem.effectPath);
        File unzipDir = new File(effectItem.unzipPath);
        // With no unzip directory, the non-WebIcon resources above are already applied but the
        // WebIcon ones are left untouched.
        if (!unzipDir.exists()) {
            MLog.error(TAG, "replaceGlobalWebResource effectDir == null, effectPath=" + effectItem.effectPath);
            return;
        }
        File cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(),
                "bi/.effect/web_effect");
        // The time suffix gives each call its own copy. For example, unzip directory fx becomes
        // fx_ followed by the current milliseconds under the cache directory.
        File cacheEffectDir = new File(cacheDir, unzipDir.getName() + "_" + System.currentTimeMillis());
        // Effectively final copy so the lambdas below can capture it.
        boolean finalWebIconFlag = webIconFlag;
        // The copy runs on io. flatMapIterable emits each WebIcon resource in turn, observeOn
        // moves each refresh to the main thread, and toList gathers them so the success handler
        // runs once, after all refreshes. With no WebIcon the list is empty and the handler still
        // runs once.
        Observable.just(finalWebIconFlag)
                .observeOn(Schedulers.io())
                .map(webIconFlag1 -> copyEffectDirIfNeeded(unzipDir, cacheEffectDir, effectItem, effectDir, webResources, webIconFlag1))
                .flatMapIterable(webItems -> toIterable(webItems))
                .observeOn(AndroidSchedulers.mainThread()) // 保证WebIcon Update和Replace 在main线程中执行
                .doOnNext(webItem -> refreshGlobalResource(effectItem, webItem))
                .toList().subscribe(webResources1 -> onWebResourcesReplaced(finalWebIconFlag, webResources1), throwable -> onWebResourcesFailed(throwable));
    }

    /**
     * Needed before any build, because obtainComponent passes this context to every newly
     * constructed component.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * buildPanels shows this panel only when the template lists left components, and hides it
     * otherwise.
     */
    public void setLeftPanel(LuaLinearLayoutPanel panel) {
        this.leftPanel = panel;
    }

    public void setToolsPanel(LuaLinearLayoutPanel panel) {
        this.toolsPanel = panel;
    }

    /**
     * Besides holding root components, this panel is the target of SinglePoint components, and its
     * parent hosts FontEditText.
     */
    public void setRootPanel(ViewGroup rootPanel) {
        this.rootPanel = rootPanel;
    }

    /**
     * Registers a component with a non-empty key on the current item, so replaceGlobalWebResources
     * can fill it later. Null or keyless resources are ignored. curEffectItem must be set.
     */
    public final void addGlobalResource(GlobalResource resource) {
        if (resource == null || TextUtils.isEmpty(resource.getGlobalResourceKey())) {
            return;
        }
        MLog.info(TAG, "Add Global Resource %s", resource);
        curEffectItem.addGlobalResource(resource);
    }

    /**
     * Like the other add methods, it takes a component from the pool or constructs one, copies the
     * model's fields with icon names turned into rootPath paths, then attaches it to the parent.
     * It also records the component in components for later reset and removal.
     */
    public final void addButton(LuaComponentType model, ViewGroup parent) {
        Button button = obtainComponent(Button.class);
        button.id = model.id;
        button.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        button.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        button.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        button.setTitle(model.title);
        button.setEnable(model.enable);
        button.setEffectKey(model.effectKey);
        button.setOnConfigCallback(configCallback);
        button.componentType = model.component;
        parent.addView(button);
        components.add(button);
    }

    /**
     * Unlike ColorSlider, no direction is set here. The value is set after the min and max
     * setters.
     */
    public final void addCheckBox(LuaComponentType model, ViewGroup parent, int direct) {
        CheckBox checkBox = obtainComponent(CheckBox.class);
        checkBox.id = model.id;
        checkBox.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        checkBox.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        checkBox.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        checkBox.setTitle(model.title);
        checkBox.setEnable(model.enable);
        checkBox.setEffectKey(model.effectKey);
        checkBox.setMaxValues(model.maxValue);
        checkBox.setMinValues(model.minValue);
        checkBox.setOnConfigCallback(configCallback);
        checkBox.setValue(model.value);
        checkBox.componentType = model.component;
        parent.addView(checkBox);
        components.add(checkBox);
    }

    /**
     * direct comes from buildPanels: 1 for the tools panel, 0 for the root and left panels.
     */
    public final void addColorSlider(LuaComponentType model, ViewGroup parent, int direct) {
        ColorSlider colorSlider = obtainComponent(ColorSlider.class);
        colorSlider.id = model.id;
        colorSlider.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        colorSlider.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        colorSlider.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        colorSlider.setTitle(model.title);
        colorSlider.setEnable(model.enable);
        colorSlider.setEffectKey(model.effectKey);
        colorSlider.setMaxValues(model.maxValue);
        colorSlider.setMinValues(model.minValue);
        colorSlider.setValue(model.value);
        colorSlider.setDirection(direct);
        colorSlider.setOnConfigCallback(configCallback);
        colorSlider.componentType = model.component;
        parent.addView(colorSlider);
        components.add(colorSlider);
    }

    /**
     * Picks the add method by an exact, case-sensitive match on the component name; an unknown
     * name adds nothing. A Web entry is first converted by WebComponent.parseComponent and skipped
     * when that returns null.
     */
    public final void addComponent(LuaComponentType model, ViewGroup parent, int direct) {
        if ("Button".equals(model.component)) {
            addButton(model, parent);
        } else if ("Slider".equals(model.component)) {
            addSlider(model, parent, direct);
        } else if ("RadioGroup".equals(model.component)) {
            addRadioGroup(model, parent, direct);
        } else if ("TouchView".equals(model.component)) {
            addTouchView(model, parent);
        } else if ("SingleTouch".equals(model.component)) {
            addSinglePoint(model, parent);
        } else if ("ColorSlider".equals(model.component)) {
            addColorSlider(model, parent, direct);
        } else if ("CheckBox".equals(model.component)) {
            addCheckBox(model, parent, direct);
        } else if ("Text".equals(model.component)) {
            addEditText(model, parent, direct);
        } else if ("FontText".equals(model.component)) {
            addFontEditText(model, parent);
        } else if ("Web".equals(model.component)) {
            LuaUITemplateEvent.WebComponent component = LuaUITemplateEvent.WebComponent.parseComponent(model);
            if (component == null) {
                return;
            }
            addWebIcon(component, parent, direct);
        }
    }

    /**
     * model.value goes in as the text through setText, next to the hint and the value type.
     */
    public final void addEditText(LuaComponentType model, ViewGroup parent, int direct) {
        EditText editText = obtainComponent(EditText.class);
        editText.id = model.id;
        editText.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        editText.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        editText.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        editText.setEffectKey(model.effectKey);
        editText.setMaxValues(model.maxValue);
        editText.setMinValues(model.minValue);
        editText.setValueType(model.valueType);
        editText.setTitle(model.title);
        editText.setText(model.value);
        editText.setHint(model.hint);
        editText.setOnConfigCallback(configCallback);
        editText.setDirection(direct);
        editText.componentType = model.component;
        parent.addView(editText);
        components.add(editText);
    }

    /**
     * Accepted only for the root panel; any other parent logs an error and adds nothing. The view
     * goes into the root panel's parent with its own layout params, so it overlays the panel
     * rather than sitting in it. It is also registered as a global resource under its global key.
     */
    public final void addFontEditText(LuaComponentType model, ViewGroup parent) {
        if (parent != rootPanel) {
            MLog.error(TAG, "FontEditText only be added in rootPanel");
            return;
        }
        FontEditText fontEditText = obtainComponent(FontEditText.class);
        fontEditText.id = model.id;
        fontEditText.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        fontEditText.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        fontEditText.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));

        fontEditText.setEffectKey(model.effectKey);
        fontEditText.setMaxValues(model.maxValue);
        fontEditText.setMinValues(model.minValue);
        fontEditText.setValueType(model.valueType);
        fontEditText.setCurEffectItem(curEffectItem);
        fontEditText.globalResourceKey = model.getGlobalKey();
        fontEditText.setTitle(model.title);
        fontEditText.setHint(model.hint);
        fontEditText.setInputRegex(model.inputRegex);
        fontEditText.setOnConfigCallback(configCallback);
        fontEditText.setValue(model.value);
        fontEditText.componentType = model.component;
        ViewGroup parent1 = (ViewGroup) parent.getParent();
        parent1.addView(fontEditText, fontEditText.getAddLayoutParams());
        addGlobalResource(fontEditText);
        components.add(fontEditText);
    }

    /**
     * Clears the item's global commands and all current components, then builds in a fixed order:
     * root components with direction 0, tools components with 1, left components with 0. It then
     * copies the template's item settings. exclusiveTag, signColor and signIconPath change only
     * when the template gives a value. mTemplateData must be set.
     */
    public final void buildPanels(LocalEffectItem mItem) {
        LuaUITemplateEvent.TemplateInit mTemplateData = mItem.mTemplateData;
        mItem.clearGlobalCmd();
        removeAllComponents();
        // Joins every added entry's effectKey with underscores; for example, keys a, b and c give
        // a_b_c once the trailing underscore is trimmed below.
        StringBuilder sb = new StringBuilder();
        List<LuaComponentType> topComponents = mTemplateData.rootPanel;
        if (topComponents != null) {
            for (LuaComponentType component : topComponents) {
                addComponent(component, rootPanel, 0);
                sb.append(component.effectKey).append("_");
            }
        }
        List<LuaComponentType> bottomComponents = mTemplateData.toolsPanel;
        if (bottomComponents != null) {
            for (LuaComponentType component : bottomComponents) {
                addComponent(component, toolsPanel, 1);
                sb.append(component.effectKey).append("_");
            }
        }
        if (!FP.empty(mTemplateData.leftPanel)) {
            leftPanel.setVisibility(View.VISIBLE);
            for (LuaComponentType component : mTemplateData.leftPanel) {
                addComponent(component, leftPanel, 0);
                sb.append(component.effectKey).append("_");
            }
        } else {
            leftPanel.setVisibility(View.INVISIBLE);
        }

        // Guards the empty case: with no entries nothing was appended, so there is no trailing
        // underscore to drop.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        //道具属性
        mItem.limitCount = mTemplateData.limitCount;
        mItem.durationMS = mTemplateData.durationMS;
        mItem.fadeoutDuration = mTemplateData.fadeoutDuration;
        mItem.globalEffect = mTemplateData.globalEffect;
        if (!StringUtils.isEmpty(mTemplateData.exclusiveTag)) {
            mItem.exclusiveTag = mTemplateData.exclusiveTag;
        }
        if (!StringUtils.isEmpty(mTemplateData.thumbColor)) {
            try {
                // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise. In that case the error is logged and
                // signColor keeps its earlier value.
                mItem.signColor = Color.parseColor(mTemplateData.thumbColor);
            } catch (IllegalArgumentException e) {
                MLog.error(TAG, "parseUiConfig parseColor error, thumbColor=" + mTemplateData.thumbColor);
            }
        }
        if (!StringUtils.isEmpty(mTemplateData.thumbImage)) {
            // Only a non-empty thumbImage reaches here, and it is prefixed with rootPath directly.
            mItem.signIconPath = rootPath + mTemplateData.thumbImage;
        }
    }

    /**
     * Besides the usual fields, this component receives rootPath itself and the model's item list
     * through setSeleters.
     */
    public final void addRadioGroup(LuaComponentType model, ViewGroup parent, int direct) {
        RadioGroup radioGroup = obtainComponent(RadioGroup.class);
        radioGroup.id = model.id;
        radioGroup.setRootPath(rootPath);
        radioGroup.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        radioGroup.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        radioGroup.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        radioGroup.setSeleters(model.items);
        radioGroup.setTitle(model.title);
        radioGroup.setEnable(model.enable);
        radioGroup.setEffectKey(model.effectKey);
        radioGroup.setValueType(model.valueType);
        radioGroup.setDirection(direct);
        radioGroup.setOnConfigCallback(configCallback);
        radioGroup.componentType = model.component;
        parent.addView(radioGroup);
        components.add(radioGroup);
    }

    /**
     * Gets the root panel as its target, whichever panel it is added to.
     */
    public final void addSinglePoint(LuaComponentType model, ViewGroup parent) {
        SinglePointComponent touchView = obtainComponent(SinglePointComponent.class);
        touchView.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        touchView.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        touchView.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        touchView.setEffectKey(model.effectKey);
        touchView.id = model.id;
        touchView.setEnable(model.enable);
        touchView.setTitle(model.title);
        touchView.setValueType(model.valueType);
        touchView.setMaxValues(model.maxValue);
        touchView.setMinValues(model.minValue);
        touchView.setTarget(rootPanel);
        touchView.setOnConfigCallback(configCallback);
        touchView.componentType = model.component;
        parent.addView(touchView);
        components.add(touchView);
    }

    public final void addSlider(LuaComponentType model, ViewGroup parent, int direct) {
        Slider slider = obtainComponent(Slider.class);
        slider.id = model.id;
        slider.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        slider.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        slider.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        slider.setTitle(model.title);
        slider.setEnable(model.enable);
        slider.setEffectKey(model.effectKey);
        slider.setValueType(model.valueType);
        slider.setMaxValues(model.maxValue);
        slider.setMinValues(model.minValue);
        slider.setValue(model.value);
        slider.setDirection(direct);
        slider.setOnConfigCallback(configCallback);
        slider.componentType = model.component;
        parent.addView(slider);
        components.add(slider);
    }

    /**
     * Sets no id, icons or title. Only the value type, range, effect key and callback come from
     * the model.
     */
    public final void addTouchView(LuaComponentType model, ViewGroup parent) {
        TouchView touchView = obtainComponent(TouchView.class);
        touchView.setValueType(model.valueType);
        touchView.setMaxValues(model.maxValue);
        touchView.setMinValues(model.minValue);
        touchView.setEffectKey(model.effectKey);
        touchView.setOnConfigCallback(configCallback);
        touchView.componentType = model.component;
        parent.addView(touchView);
        components.add(touchView);
    }

    /**
     * Filled from the parsed WebComponent. It receives the current item and is registered as a
     * global resource. When a resource is found for its key, replaceGlobalWebResources copies the
     * effect directory for it.
     */
    public final void addWebIcon(LuaUITemplateEvent.WebComponent model, ViewGroup parent, int direct) {
        WebIcon webIcon = obtainComponent(WebIcon.class);
        webIcon.id = model.id;
        webIcon.setDisableIconUrl(getRealCoverPath(model.disableIcon));
        webIcon.setNormalIconUrl(getRealCoverPath(model.normalIcon));
        webIcon.setHighlightIconUrl(getRealCoverPath(model.highlightIcon));
        webIcon.setValueType(model.valueType);
        webIcon.setTitle(model.title);
        webIcon.setUrl(model.url);
        webIcon.setOnConfigCallback(configCallback);
        webIcon.setCmd(model.webCMD);
        webIcon.setCurEffectItem(curEffectItem);
        webIcon.componentType = model.component;
        parent.addView(webIcon);
        addGlobalResource(webIcon);
        components.add(webIcon);
    }

    /**
     * Prefers a pooled instance of the requested class or a subclass. Otherwise it calls the
     * class's public constructor that takes a Context, passing the parser's context. Any
     * construction failure is logged and rethrown as IllegalStateException, so callers never get
     * null.
     */
    @NonNull
    public final <T extends DynamicBaseComponent> T obtainComponent(Class<T> cls) {
        T component = componentPool.acquire(cls);
        if (component == null) {
            try {
                Constructor<T> constructor = cls.getConstructor(Context.class);
                component = constructor.newInstance(context);
            } catch (Throwable e) {
                MLog.error(TAG, "NewInstance Component Failed!", e);
                throw new IllegalStateException(e);
            }
        } else {
            MLog.info(TAG, "Hit Cache Component %s", component);
        }
        return component;
    }

    /**
     * Passes the touch count to the first built FontEditText, if any; with none, nothing happens.
     */
    public void updateFontTouch(int touchCount) {
        FontEditText componment = findComponent(FontEditText.class);
        if (componment != null) {
            componment.updateTouchState(touchCount);
        }
    }

    /**
     * Linear scan that returns the first built component of the class or a subclass, or null when
     * none is found.
     */
    public <T extends DynamicBaseComponent> T findComponent(Class<T> cls) {
        for (DynamicBaseComponent component : components) {
            if (cls.isInstance(component)) {
                return (T) component;
            }
        }
        return null;
    }

    /**
     * Returns the list itself as the Iterable that flatMapIterable emits item by item.
     */
    public static Iterable<GlobalResource> toIterable(List<GlobalResource> webResources) throws Exception {
        return webResources;
    }
}
