/*
 * Upload request that also takes an IProgressListener, returning the request for chaining.
 */
package tv.athena.http.api

import tv.athena.http.api.callback.IProgressListener

interface IUpLoadRequest<T> : IRequest<T> {
    fun setProgressListener(listener: IProgressListener) : IRequest<T>
}
