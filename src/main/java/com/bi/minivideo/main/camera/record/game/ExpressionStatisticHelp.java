/*
 * Collects expression ids per type id in static, process-wide tables and keeps a per-type enabled
 * flag. It joins each type's ids with underscores, logs the result and hands it to sendStatistic.
 * Callers register types with addTypeId and ids with addExpressionId. reportPendingTypes then
 * walks the registered types, and reset empties all three tables.
 */
package com.bi.minivideo.main.camera.record.game;

import android.util.SparseArray;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.Set;

public class ExpressionStatisticHelp {

    /**
     * Maps a type id to the set of expression ids gathered for it; addExpressionId fills it and
     * reportTypeIds reads it.
     */
    public static SparseArray<Set<Integer>> typeIdToIds = new SparseArray<>();
    /**
     * Holds the types queued by addTypeId; reportPendingTypes reports only these, so a type that
     * has ids but was never added here is not reported.
     */
    public static Set<Integer> typeIds = new HashSet<>();
    public static SparseArray<Boolean> typeEnabled = new SparseArray<>();

    public static void sendStatistic(String typeId,
                                     String cateExpressionIds) {
    }

    /**
     * Does nothing when no ids are stored at all; null entries in typeIds are skipped rather than
     * unboxed.
     */
    public static void reportPendingTypes() {
        if (!FP.empty(typeIdToIds)) {
            for (Integer typeId : typeIds) {
                if (typeId == null) {
                    continue;
                }
                reportTypeIds(typeId);
            }
        }
    }

    public static void reportTypeIds(int typeId) {
        if (FP.empty(typeIdToIds)) {
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId expressionIds is null!");
            return;
        }

        Set<Integer> cateExpressionIds =  typeIdToIds.get(typeId);

        if (FP.empty(cateExpressionIds)) {
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId idSet is null!");
            return ;
        }

        // The counter puts a separator after each entry whose position is below the set size, so
        // ids {3, 7} give "3_7"; the order follows HashSet iteration, not insertion.
        StringBuilder sb = new StringBuilder("");
        int i = 1;
        for (Integer id : cateExpressionIds) {
            if (id == null) {
                i++;
                continue;
            }

            sb.append(String.valueOf(id));
            if (i < cateExpressionIds.size()) {
                sb.append("_");
            }
            i++;
        }

        String ids = sb.toString();
        MLog.info("ExpressionStatisticHelp", "typeId:" + typeId + " ids:" + ids);

        sendStatistic(String.valueOf(typeId), ids);
    }

    public static boolean isTypeEnabled(int type) {
        Boolean isEnabled = typeEnabled.get(type);

        // A type that was never set counts as enabled, so isTypeEnabled(5) is true until
        // setTypeEnabled(5, false) is called.
        if (isEnabled == null) {
            return true;
        }

        return isEnabled;
    }

    public static void reset() {
        if (!FP.empty(typeEnabled)){
            typeEnabled.clear();
        }
        if (!FP.empty(typeIdToIds)) {
            typeIdToIds.clear();
        }
        if (!FP.empty(typeIds)) {
            typeIds.clear();
        }
        MLog.info("ExpressionStatisticHelp", "reset");
    }

    public static void setTypeEnabled(int type, boolean enabled) {
        typeEnabled.put(type, enabled);
    }

    public static void addExpressionId(int typeId, int expressionId) {
        Set<Integer> idSet = typeIdToIds.get(typeId);

        // A missing or empty set is replaced by a fresh one stored under the type, so later adds
        // land in the stored set.
        if (FP.empty(idSet)) {
            idSet = new HashSet<>();
            typeIdToIds.put(typeId, idSet);
        }

        idSet.add(expressionId);
    }

    public static void addTypeId(int typeId) {
        MLog.info("ExpressionStatisticHelp", "updateTypeIds type:" + typeId);
        typeIds.add(typeId);
    }
}
