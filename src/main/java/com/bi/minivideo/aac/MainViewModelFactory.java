package com.bi.minivideo.aac;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import com.yy.mobile.config.BasicConfig;

/**
 * The one factory of the edit screen's view models: AndroidViewModels get the application, the
 * others are built with their no-argument constructor.
 */
public class MainViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private static MainViewModelFactory instance;

    private MainViewModelFactory(Application application) {
        super(application);
    }

    public static synchronized MainViewModelFactory getInstance() {
        if (instance == null) {
            instance = new MainViewModelFactory((Application) BasicConfig.getInstance().getAppContext().getApplicationContext());
        }
        return instance;
    }
}
