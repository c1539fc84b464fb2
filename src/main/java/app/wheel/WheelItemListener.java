/*
 * Callback interface receiving the int index of a selected wheel item.
 */
package app.wheel;

public interface WheelItemListener {
    void onItemSelected(int index);
}
