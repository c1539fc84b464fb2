/*
 * Merges a newly fetched page of moments with the list already held, and finds moments by id.
 * Videos are keyed by lMomId, operational ads by adKey and platform ads by the hash code of their
 * PlatAdWrap, and these keys drive all deduplication. mergeMomentList only reads its inputs and
 * returns a new list.
 */
package com.ai.fly.video

import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.OperAdInfo
import com.ai.fly.base.wup.VF.PlatAdWrap
import app.log.Logger

object MomentFeedHelper {

    private const val TAG = "BaseFragmentStateAdapter"

    /**
     * 运营广告的去重 key：类型-时间戳
     */
    fun adKey(info: OperAdInfo): String {
        // For example, iType 3 with lTimestamp 1000 gives the key "3-1000".
        return info.iType.toString() + "-" + info.lTimestamp + ""
    }

    /**
     * Returns the new items first, then the deduplicated old items. For example, preList [v1, v2],
     * newList [v2, v3] and lastRemainId {2} yield [v3, v1, v2], because v2 is dropped from the new
     * page and keeps its old position. When isRefresh is true, newList is not read and the result
     * is preList deduplicated.
     */
    fun mergeMomentList(
        isRefresh: Boolean,
        preList: MutableList<MomentWrap>?,
        newList: MutableList<MomentWrap>?,
        lastRemainId: Set<Long>,
        lastRemainAds: Set<String>
    ): MutableList<MomentWrap> {
        val mixVideoIds: MutableSet<Long> = mutableSetOf()
        val mixAdKeys: MutableSet<String> = mutableSetOf()


        val mixAds: MutableSet<String> = mutableSetOf()

        val results = mutableListOf<MomentWrap>()
        // Only keys found both in preList and in the lastRemain sets are removed from the new
        // page, so other duplicates of preList, and repeats within newList, pass through.
        if (isRefresh.not()) {
            // 收集原数据中与上次保留数据重复的视频和广告
            preList?.forEach {
                when (it.iWrapType) {
                    // 视频
                    0 -> {
                        if (lastRemainId.contains(it.lMomId)) {
                            mixVideoIds.add(it.lMomId)
                        }
                    }
                    // 运营广告
                    1 -> {
                        if (it.tOperAd != null && lastRemainAds.contains(adKey(it.tOperAd))) {
                            mixAdKeys.add(adKey(it.tOperAd))
                        }
                    }
                    // 平台广告
                    2 -> {
                        it.tPlatAd?.run {
                            if (lastRemainAds.contains(hashCode().toString())) {
                                mixAdKeys.add(hashCode().toString())
                            }
                        }
                    }
                }
            }

            if (mixVideoIds.size > 0 || mixAdKeys.size > 0) {
                Logger.d(TAG, "重复数据去重,mixVideo:${mixVideoIds.size},mixAds:${mixAdKeys.size}")
            }

            // 从新的数据剔除重复的数据，不改变原数据
            newList?.forEach {
                when (it.iWrapType) {
                    0 -> {
                        if (mixVideoIds.contains(it.lMomId).not()) {
                            results.add(it)
                        }
                    }
                    // In the new page, type 1 or 2 entries whose ad object is null are dropped,
                    // while any other wrap type is kept.
                    1 -> {
                        if (it.tOperAd != null && mixAdKeys.contains(adKey(it.tOperAd)).not()) {
                            results.add(it)
                        }
                    }
                    2 -> {
                        if (it.tPlatAd != null && mixAdKeys.contains(
                                it.tPlatAd.hashCode().toString()
                            ).not()
                        ) {
                            results.add(it)
                        }
                    }
                    else ->
                        results.add(it)
                }
            }
        }

        // 清理
        mixVideoIds.clear()
        mixAdKeys.clear()
        mixAds.clear()

        // 原数据去重后追加到结果中
        preList?.forEach {
            // The sets now hold keys already emitted from preList, so only the first copy of each
            // old video or ad survives, and old entries of any other wrap type are not copied.
            when (it.iWrapType) {
                0 -> {
                    if (mixVideoIds.contains(it.lMomId).not()) {
                        results.add(it)
                        mixVideoIds.add(it.lMomId)
                    }
                }
                1 -> {
                    if (it.tOperAd != null && mixAdKeys.contains(adKey(it.tOperAd)).not()) {
                        results.add(it)
                        mixAdKeys.add(adKey(it.tOperAd))
                    }
                }
                2 -> {
                    if (it.tPlatAd != null && mixAdKeys.contains(it.tPlatAd.hashCode().toString())
                            .not()
                    ) {
                        results.add(it)
                        mixAdKeys.add(it.tPlatAd.hashCode().toString())
                    }
                }
            }
        }

        return results
    }

    /**
     * 查找moment在列表的index
     */
    fun indexOfMoment(data: List<MomentWrap>?, momId: Long): Int {
        if (data.isNullOrEmpty()) return -1

        // Returns the first matching position, so later entries with the same lMomId are never
        // reached.
        data.forEachIndexed { index, item ->
            if (momId == item.lMomId) {
                return index
            }
        }

        return -1
    }
}
