// Stand-in for the media SDK's (ymr, com.zalsaza) dispatcher of processing callbacks: it is itself
// a ConcatListener and hands each callback on to the listener set last.
package com.zalsaza.api.process;

public class ListenerDispatcher implements ConcatListener {
    private volatile ConcatListener listener;

    public void setListener(ConcatListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(float progress) {
        ConcatListener current = listener;
        if (current != null) current.onProgress(progress);
    }

    @Override
    public void onEnd() {
        ConcatListener current = listener;
        if (current != null) current.onEnd();
    }

    @Override
    public void onError(int errorCode, String message) {
        ConcatListener current = listener;
        if (current != null) current.onError(errorCode, message);
    }

    @Override
    public void onExtraInfo(int code, String message) {
        ConcatListener current = listener;
        if (current != null) current.onExtraInfo(code, message);
    }
}
