/*
 * Marker interface, with no methods, that the local video presenter implements.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

public interface ILocalVideoPresenter {
}
