/*
 * Owns two RxJava disposable groups, one for effect work and one for view work, and disposes both
 * when the ViewModel is cleared, so their subscriptions end with the screen.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

public class EffectViewModel extends ViewModel {

    public CompositeDisposable effectDisposables;
    public CompositeDisposable viewDisposables;

    public EffectViewModel() {
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new MediatorLiveData<>();
        effectDisposables = new CompositeDisposable();
        viewDisposables = new CompositeDisposable();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // A disposed CompositeDisposable disposes anything added to it later right away, so
        // nothing should be added to either group after this point.
        viewDisposables.dispose();
        effectDisposables.dispose();
    }
}
