package tv.athena.platform.components

import androidx.fragment.app.FragmentActivity

/**
 * Base screen of the athena platform: a FragmentActivity that its screens (the web page screens)
 * extend to host their fragments.
 */
open class AeFragmentActivity : FragmentActivity()
