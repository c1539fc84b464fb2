/*
 * Helpers that merge collections while keeping insertion order and gather the non-null member
 * scopes other than MemberScope.b_2.b.
 */
package util.collect

import java.util.LinkedHashSet
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.d_2

/*
 * 合并 collection1 与 collection：collection1 为 LinkedHashSet 时直接向其追加并返回，
 * 否则返回包含两者元素的新 LinkedHashSet
 */
fun <T> merge(
    collection1: Collection<T>?,
    collection: Collection<T>
): Collection<T>? {
    // An empty addition returns collection1 as it is, even when it is null.
    if (collection.isEmpty()) {
        return collection1
    }

    // With no first collection, the second one is returned itself, not copied.
    if (collection1 == null) {
        return collection
    }

    if (collection1 is LinkedHashSet<*>) {
        (collection1 as LinkedHashSet<T>).addAll(collection)
        return collection1
    }

    // The copy keeps collection1's order and then appends new items, so [1,2] and [2,3] give
    // [1,2,3].
    val mutableSet = LinkedHashSet(collection1)
    mutableSet.addAll(collection)
    return mutableSet
}

fun filterScopes(scopes: Iterable<MemberScope?>): d_2<MemberScope> {
    val result: d_2<MemberScope> = d_2()
    for (scope in scopes) {
        if (scope != null && scope !== MemberScope.b_2.b) {
            result.add(scope)
        }
    }
    return result
}
