/*
 * Connects a folder-list view to a local resource loader. The constructor builds the loader, and
 * attachView and detachView hold the one view reference. loadFolders shows the loading state, then
 * asks the loader for folders. Its callback reads the view again, so a view that is detached or
 * finishing by then gets no update. onStart reloads the loader and onStop releases it.
 */
package com.yy.bimodule.resourceselector.resource.mvp;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class ResourceFolderPresenter {

    public ResourceFolderView view;
    public LocalResourceLoader loader;

    public ResourceFolderPresenter(Context context, LoaderManager loaderManager, int action, ArrayList<DisplayFilter> displayFilters) {
        this.loader = new LocalResourceLoader(context, loaderManager, action, displayFilters);
    }

    public void attachView(ResourceFolderView view){
        this.view = view;
    }

    public void detachView(){
        this.view = null;
    }

    public void loadFolders(){
        if (view!=null){
            view.showLoadingView();
        }
        loader.loadResources(new LocalResourceLoader.FoldersCallback() {
            @Override
            public void onFoldersLoaded(List<LocalResourceFolder> result) {
                if (ResourceFolderPresenter.this.view!=null&&!ResourceFolderPresenter.this.view.isFinishing()){
                    ResourceFolderPresenter.this.view.hideLoadingView();
                    // A null result is passed on as an empty list, so the view never gets null
                    // folders.
                    ResourceFolderPresenter.this.view.showFolders(result==null?new ArrayList<>():result);
                }
            }
        });
    }

    public void onStart(){
        loader.reloadResources();
    }

    public void onStop(){
        loader.release();
    }
}
