/*
 * Declares an empty singleton with no members or initialization code.
 */
package loader.trigger

object ClassTriggerA
