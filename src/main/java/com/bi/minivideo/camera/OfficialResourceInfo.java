package com.bi.minivideo.camera;

/**
 * An official (server provided) resource that ICameraCore.saveOfficialResource is handed; the
 * camera core keeps nothing of it yet, so no field is read.
 */
public class OfficialResourceInfo {
}
