/*
 * Contract for a status view that exposes its View and can be shown or hidden.
 */
package net.lorvotia.kkrefreshlayout;

import android.view.View;

public interface StatusView {
    View getView();
    void hide();
    void show();
}
