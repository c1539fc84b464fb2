/*
 * Implements the gift effect listener and declares no members of its own.
 */
package com.zalsaza.adapteriath;

import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

class EmptyGiftEffectListener implements IATHPlayARGiftEffectListener {
}
