/*
 * Holds success and failure lambdas; both default to no-ops, so an unset one drops that outcome.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IRequest

class HttpWrapper<T> {

    var successCallback: (T) -> Unit = {}

    var failCallback: (request: IRequest<T>, e: Throwable) -> Unit = { _, _ -> }
}
