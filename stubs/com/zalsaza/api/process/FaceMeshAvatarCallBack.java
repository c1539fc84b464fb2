// Stand-in for the media SDK's (ymr, com.zalsaza) callback of the player view that tells when the
// face mesh avatar of an effect changed.
package com.zalsaza.api.process;

public interface FaceMeshAvatarCallBack {
    void onFaceMeshAvatarChanged();
}
