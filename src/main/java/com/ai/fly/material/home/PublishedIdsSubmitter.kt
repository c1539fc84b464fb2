/*
 * Forwards each list of ids it is invoked with into the evaluator's pending report batch.
 */
package com.ai.fly.material.home

private class PublishedIdsSubmitter(
    private val evaluator: MaterialShowEvaluator
) : Function1<List<Int>, Unit> {
    override operator fun invoke(ids: List<Int>) {
        evaluator.addPendingIds(ids)
    }
}
