/*
 * Merges nested id lists into one list without duplicates, keeping first-seen order: [[1, 2], [2,
 * 3]] gives [1, 2, 3].
 */
package com.ai.fly.material.home

private object IdListFlattener : Function1<List<List<Int>>, List<Int>> {
    override fun invoke(idList: List<List<Int>>): List<Int> {
        val allIds = mutableListOf<Int>()

        idList.flatMap { ids ->
            ids.map { id ->
                if (!allIds.contains(id)) allIds.add(id)
            }
        }

        return allIds
    }
}
