// Stand-in for the zalsaza media SDK's transition type (the kind of a transition between two clips);
// the app only carries it in media.TransitionInfo, so no kinds are named here.
package com.zalsaza.api.common;

public enum TransitionType {
}
