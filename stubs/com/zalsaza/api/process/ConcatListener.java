// Stand-in for the media SDK's (ymr, com.zalsaza) processing listener: progress from 0 to 1, then
// onEnd, or onError with the SDK's code and message; onExtraInfo carries notices.
package com.zalsaza.api.process;

public interface ConcatListener {
    void onProgress(float progress);

    void onEnd();

    void onError(int errorCode, String message);

    void onExtraInfo(int code, String message);
}
