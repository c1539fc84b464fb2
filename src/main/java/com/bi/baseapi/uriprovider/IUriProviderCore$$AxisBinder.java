/*
 * Supplies the IUriProviderCore implementation for Axis lookups; buildAxisPoint ignores klass and
 * builds a new UriProviderCoreImpl on each call.
 */
package com.bi.baseapi.uriprovider;

import uriprovidercore.UriProviderCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class IUriProviderCore$$AxisBinder implements AxisProvider<IUriProviderCore> {
    @Override
    public IUriProviderCore buildAxisPoint(Class<IUriProviderCore> klass) {
        return new UriProviderCoreImpl();
    }
}
