/*
 * Message carrying whether the preview page is the one now shown.
 */
package com.ai.fly.biz.material.edit.localvideoedit.event

import tv.athena.core.sly.SlyMessage

data class PreviewFragmentChanged(val isPreviewPage:Boolean):SlyMessage
