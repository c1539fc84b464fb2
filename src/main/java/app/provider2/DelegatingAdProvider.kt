/*
 * Passes getAdapter on to the shared, settable delegate, read anew on each call; the result is
 * null while no delegate is set.
 */
package app.provider2

/**
 * Delegate adapter instantiate
 *
 */
class DelegatingAdProvider : AdProvider {
    companion object {
        @JvmField
        var delegate: AdProvider? = null

        @JvmField
        val instance: AdProvider = DelegatingAdProvider()
    }

    override fun getAdapter(): Adapter? {
        return delegate?.getAdapter();
    }
}
