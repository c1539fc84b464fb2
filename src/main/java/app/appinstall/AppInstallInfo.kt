package app.appinstall

import androidx.annotation.Keep

/**
 * A partner app offered for install: the install dialog shows its title, description and icon, and
 * its H5 download page is opened through downloadUrl.
 */
@Keep
class AppInstallInfo {
    var title: String? = null
    var desc: String? = null
    var appIconUrl: String? = null
    var downloadUrl: String? = null
}
