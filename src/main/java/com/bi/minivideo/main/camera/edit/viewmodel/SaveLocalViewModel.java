/*
 * Prepares state for saving an edited video locally: it builds the effect directory path under the
 * app root, fetches the expose service, and owns a disposable group that is disposed when the
 * ViewModel is cleared.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;

import draft.EditDraftController;

public class SaveLocalViewModel extends ViewModel {

    public final String effectDirPath;
    public CompositeDisposable disposables;

    public SaveLocalViewModel() {
        // Built once from the configured root directory plus the sodaEffect folder, joined with
        // the platform separator; the field is final.
        this.effectDirPath = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
        new StringBuilder().append(effectDirPath).append(File.separator).append("effect0.ofeffect");
        new MutableLiveData<>();
        new MutableLiveData<>();

        disposables = new CompositeDisposable();
        new ArrayList<>();
        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        // Runs last in the constructor, after effectDirPath has been assigned.
        initEffectDir();
    }

    public final void initEffectDir() {
    }


    @Override
    public void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    public enum WaterMaskStatus {
        NONE, ADDING, ERROR, ENDING
    }

    public void onEffectEvent(EditDraftController editDraftController) {
    }
}
