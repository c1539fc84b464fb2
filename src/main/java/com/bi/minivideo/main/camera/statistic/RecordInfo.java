/*
 * Holds one session's recording and editing statistics as public fields that callers fill
 * directly. Face bookkeeping is kept in step by addFace, removeLastFace and clearFaces.
 * faceIndexMap holds one entry per added face, keyed by position, while faceIds keeps each
 * nonempty id once in first-use order. getFaceIdsString reports faceIds, or the magic-music ids
 * when no face was used. reset clears every collection and sets the four settings codes and
 * musicFlag back to "0", but leaves the single-value fields, including hasMagicMusicPending,
 * untouched.
 */
package com.bi.minivideo.main.camera.statistic;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class RecordInfo {
    public HashSet<Integer> captureReadyModes = new HashSet<>();
    /**
     * Each settings code starts at "0" and grows by one "_0" or "_1" segment per
     * RecordHiido.fillRecordInfo call.
     */
    public String countDownCode = "0";
    public String flashCode = "0";
    public String facingCode = "0";
    public String shadowCode = "0";
    // index of each recorded clip -> face id used for it ("" when none)
    public ArrayMap<Integer, String> faceIndexMap = new ArrayMap<>();
    /**
     * Distinct nonempty face ids in first-use order. An id already present in faceIndexMap is not
     * added here again.
     */
    public ArrayList<String> faceIds = new ArrayList<>();
    public HashSet<String> magicMusicIds = new HashSet<>();
    public HashSet<Integer> expressionIds = new HashSet<>();
    public HashSet<Integer> gameIds = new HashSet<>();
    public ArrayList<Integer> gameOrder = new ArrayList<>();
    public HashSet<Integer> filterIds = new HashSet<>();
    public ArrayList<Integer> filterOrder = new ArrayList<>();
    public HashSet<Integer> stickerIds = new HashSet<>();
    public ArrayList<Integer> stickerOrder = new ArrayList<>();
    public HashSet<Float> speedValues = new HashSet<>();
    public HashSet<String> textIds = new HashSet<>();
    public String musicFlag = "0";
    public HashSet<String> pendingIds = new HashSet<>();
    public ArrayList<String> pendingOrder = new ArrayList<>();
    public HashSet<Integer> touchModes = new HashSet<>();
    public ArrayList<Integer> touchOrder = new ArrayList<>();
    public HashSet<String> stringKeys = new HashSet<>();
    public ArrayList<String> stringOrder = new ArrayList<>();
    public String sourceId;
    public String sourceName;
    // where the edited clip comes from: 1 local import, 2 recording, 99 a resumed draft
    public String sourceType;
    public String pageId;
    public String pageName;
    public String actionId;
    public String actionName;
    public String extraId;
    public String extraName;
    public String extraValue;
    public int count;
    public float minRatio, maxRatio;
    public int captureMaxTimeMode;
    public float startRatio, endRatio;
    public HashSet<Integer> clickTypes = new HashSet<>();
    public HashSet<Integer> facingTypes = new HashSet<>();
    public String musicId;
    /**
     * Applied edit effects, graffiti and text effects of the clip, each as "category-id" pairs
     * joined by "_" (set by the edit screen's effect panel).
     */
    public String effectIds;
    public String graffitiIds;
    public String textEffectIds;
    public long startTime = 0;
    public String sceneName;
    public String sceneId;
    // clips picked on the local video screen, and what they are: 2 videos only, 3 photos and videos, 4 photos only
    public String clipCount;
    public int mediaType;

    /**
     * Set by RecordHiido when a new magic-music id arrives before any face id. addFace clears it
     * only while magicMusicIds is empty.
     */
    public boolean hasMagicMusicPending = false;

    /**
     * Keys are always the current map size, so entries get 0, 1, 2 and so on in call order. For
     * example, adding "a", "", "a" gives 0:a, 1:"", 2:a with faceIds [a]. The membership test
     * checks faceIndexMap, not faceIds, so an id reaches faceIds only on its first appearance.
     */
    public void addFace(String faceId) {
        if (!TextUtils.isEmpty(faceId)) {
            if (faceIndexMap.containsValue(faceId)) {
                faceIndexMap.put(faceIndexMap.size(), faceId);
            } else {
                faceIds.add(faceId);
                faceIndexMap.put(faceIndexMap.size(), faceId);
            }
            if (hasMagicMusicPending && magicMusicIds.isEmpty()) {
                hasMagicMusicPending = false;
            }
        } else {
            faceIndexMap.put(faceIndexMap.size(), "");
        }
        Log.i("dev", "addFace====== size=" + faceIds.size() + " indexSize=" + faceIndexMap.size());
    }

    public void clearFaces() {
        Log.i("dev", "clearHasFace====");
        faceIds.clear();
        faceIndexMap.clear();
        magicMusicIds.clear();
    }

    public ArrayList<String> getFaceIds() {
        return faceIds;
    }

    /**
     * Face ids come first; magic-music ids are used only when no face id exists. Both are joined
     * with "#", so [a, b] gives "a#b", and the order of the magic-music ids follows the HashSet.
     */
    public String getFaceIdsString() {
        if (faceIds.isEmpty()) {
            if (magicMusicIds.isEmpty()) {
                return "";
            } else {
                return join(magicMusicIds, "#");
            }
        } else {
            return join(faceIds, "#");
        }
    }

    /**
     * Appends the separator after every item, then cuts the last character, so it expects a
     * one-character separator. For example, ["x", "y"] with "#" builds "x#y#" and returns "x#y".
     * Empty input returns "".
     */
    public final String join(Iterable<String> array, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            sb.append(s);
            sb.append(sep);
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    /**
     * Undoes the newest index entry and does nothing unless both the map and faceIds hold entries.
     * If that leaves the map empty, all face and magic-music ids are dropped. For example, map
     * 0:a, 1:b with faceIds [a, b] drops b, while map 0:a, 1:a keeps a.
     */
    public void removeLastFace() {
        if (faceIndexMap.size() > 0 && faceIds.size() > 0) {
            String sId = faceIds.get(faceIds.size() - 1);
            String nId = faceIndexMap.get(faceIndexMap.size() - 1);
            // Keys run from 0 to size minus 1 because addFace keys by size, so size minus 1 is the
            // newest entry.
            faceIndexMap.remove(faceIndexMap.size() - 1);

            if (faceIndexMap.isEmpty()) {
                faceIds.clear();
                magicMusicIds.clear();
            } else {
                try {
                    // drop the face id only if no remaining clip still uses it
                    if (sId.equalsIgnoreCase(nId)) {
                        if (!faceIndexMap.containsValue(nId)) {
                            faceIds.remove(faceIds.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    Logger.d("dev", "delete faceid fail", e);
                }
            }
        }
        Log.i("dev", "removeFace====== size=" + faceIds.size() + " indexSize=" + faceIndexMap.size());
    }

    public void reset() {
        captureReadyModes.clear();
        countDownCode = "0";
        flashCode = "0";
        facingCode = "0";
        shadowCode = "0";
        faceIndexMap.clear();
        faceIds.clear();
        magicMusicIds.clear();
        expressionIds.clear();
        gameIds.clear();
        gameOrder.clear();
        filterIds.clear();
        filterOrder.clear();
        stickerIds.clear();
        stickerOrder.clear();
        speedValues.clear();
        textIds.clear();
        musicFlag = "0";
        pendingIds.clear();
        pendingOrder.clear();
        touchModes.clear();
        touchOrder.clear();
        stringKeys.clear();
        stringOrder.clear();
        clickTypes.clear();
        facingTypes.clear();
    }
}
