/*
 * Static entry point that fetches or discards cached service instances by interface class,
 * delegating to AxisCenter.
 */
package tv.athena.core.axis

public class Axis {
    public companion object {
        public fun <T> getService(serviceInterface: Class<T>):T? {
            return AxisCenter.getAxisPoint(serviceInterface)
        }
        public fun <T> destroyService(serviceInterface: Class<T>) {
            AxisCenter.removeAxisPoint(serviceInterface)
        }

    }
}
