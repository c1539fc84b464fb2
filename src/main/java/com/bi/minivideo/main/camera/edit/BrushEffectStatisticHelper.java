/*
 * Collects statistics for brush effects in static state shared by all callers: a set of expression
 * ids per type, the set of type ids marked as updated, and an enabled flag per type. Ids are added
 * with addExpressionIds and types are marked with updateTypeIds. updateAllUpdatedType then runs
 * reportTypeIds for each marked type, which joins that type's ids into one string and hands it to
 * sendStatistic. reset clears all three collections.
 */
package com.bi.minivideo.main.camera.edit;

import android.util.SparseArray;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.Set;

/**
 * @brief 涂抹特效统计帮助类
 *
 */
public class BrushEffectStatisticHelper {
    /**
     * Maps a type id to the distinct expression ids recorded for it; a type has no entry until its
     * first id is added.
     */
    public static SparseArray<Set<Integer>> expressionIdSets = new SparseArray<Set<Integer>>();

    public static Set<Integer> updatedTypeIds = new HashSet<Integer>();

    /**
     * A type with no entry in this map counts as enabled, as isTypeEnabled shows.
     */
    public static SparseArray<Boolean> typeEnabledFlags = new SparseArray<Boolean>();

    public static void updateAllUpdatedType() {
        if (FP.empty(expressionIdSets)) {
            return;
        }
        // Marked types stay in the set after they are reported, so a second call reports them
        // again until reset runs.
        for (Integer typeId : updatedTypeIds) {
            if (typeId != null) {
                reportTypeIds(typeId);
            }
        }
    }

    public static void reportTypeIds(int typeId) {
        if (FP.empty(expressionIdSets)) {
            MLog.info("BrushEffectStatisticHelper", "getShowStatisicId expressionIds is null!");
            return;
        }

        Set<Integer> idSet = expressionIdSets.get(typeId);
        if (FP.empty(idSet)) {
            MLog.info("BrushEffectStatisticHelper", "getShowStatisicId idSet is null!");
            return;
        }
        // Ids are joined in the set's iteration order with an underscore between them, so {3, 7,
        // 9} can give "3_7_9"; count tracks the position so that no separator follows the last id.
        StringBuilder ids = new StringBuilder("");
        int count = 1;
        for (Integer id : idSet) {
            if (id != null) {
                ids.append(String.valueOf(id));
                if (count < idSet.size()) {
                    ids.append("_");
                }
            }
            count++;
        }
        String mIds = ids.toString();
        MLog.info("BrushEffectStatisticHelper", "typeId:" + typeId + " ids:" + mIds);
        sendStatistic(String.valueOf(typeId), mIds);
    }

    public static void sendStatistic(String typeId, String ids) {
    }

    public static boolean isTypeEnabled(int typeId) {
        Boolean flag = typeEnabledFlags.get(typeId);
        if (flag == null) {
            return true;
        }
        return flag;
    }

    public static void reset() {
        if (!FP.empty(typeEnabledFlags)) {
            typeEnabledFlags.clear();
        }
        if (!FP.empty(expressionIdSets)) {
            expressionIdSets.clear();
        }
        if (!FP.empty(updatedTypeIds)) {
            updatedTypeIds.clear();
        }
        MLog.info("BrushEffectStatisticHelper", "reset");
    }

    public static void enableType(int typeId, boolean isEnabled) {
        typeEnabledFlags.put(typeId, isEnabled);
    }

    public static void removeType(int typeId) {
    }

    public static void addExpressionIds(int typeId, int mId) {
        //将mId添加至typeId对应的mIdList中
        Set<Integer> idSet = expressionIdSets.get(typeId);
        // A null or empty set is replaced by a new one stored under the type; adding an id that is
        // already present leaves the set unchanged.
        if (FP.empty(idSet)) {
            idSet = new HashSet<Integer>();
            expressionIdSets.put(typeId, idSet);
        }
        idSet.add(mId);
    }

    public static void updateTypeIds(int typeId) {
        MLog.info("BrushEffectStatisticHelper", "updateTypeIds type:" + typeId);
        updatedTypeIds.add(typeId);
    }
}
