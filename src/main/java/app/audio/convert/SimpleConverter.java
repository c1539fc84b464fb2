/*
 * Abstract a_2 subclass that declares no members of its own.
 */
package app.audio.convert;

public abstract class SimpleConverter extends org.tritonus.share.sampled.convert.a_2 {

}
