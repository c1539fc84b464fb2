/*
 * An open, empty base that gives the module's view models their Application.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class MSBaseViewModel(app: Application) : AndroidViewModel(app) {
}
