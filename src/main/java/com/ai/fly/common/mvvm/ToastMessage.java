package com.ai.fly.common.mvvm;

/**
 * a {@link SingleLiveEvent} used as Toast messages container. Observe it in your views and show a toast.
 */
public class ToastMessage extends SingleLiveEvent<String>{

    /**
     * Receives the message text; views implement it to show a toast.
     */
    public interface ToastListener {
        void show(String message);
    }

}
