package com.bi.minivideo.main.camera.edit.model;

/**
 * One beat point of an effect that follows the music's rhythm; LocalEffectItem keeps the list of
 * them (effectBeatList). No caller reads a beat's fields yet.
 */
public class GroupEffectBeat {
}
