/*
 * Forwards each View click to the listener lambda, which must be assigned before any click.
 */
package tv.athena.util.infix

import android.view.View

internal class InfixClickListener : View.OnClickListener{
    lateinit var listener: (v: View) -> Unit

    override fun onClick(view: View) {
        listener.invoke(view)
    }

}
