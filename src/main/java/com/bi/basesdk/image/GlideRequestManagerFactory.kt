/*
 * Exposes a Glide RequestManager as a RequestManagerFactory, constructible only inside this
 * module.
 */
package com.bi.basesdk.image

import com.bumptech.glide.RequestManager
import imageloader.RequestManagerFactory

class GlideRequestManagerFactory internal constructor(glideRequestManager : RequestManager) : RequestManagerFactory
