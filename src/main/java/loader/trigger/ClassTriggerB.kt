/*
 * Empty singleton holding an empty nested object; each is a separate class, initialized on first
 * use.
 */
package loader.trigger

object ClassTriggerB {

    object Inner
}
