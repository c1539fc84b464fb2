/*
 * Callback pair notified when a refresh is triggered or cancelled.
 */
package net.lorvotia.kkrefreshlayout;

public interface RefreshListener {
    void onRefresh();
    void onCancel();
}
