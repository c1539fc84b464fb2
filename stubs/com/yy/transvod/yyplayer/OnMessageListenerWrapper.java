/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.yyplayer;

/** Receives the player messages; callers override none of them. */
public interface OnMessageListenerWrapper {
}
