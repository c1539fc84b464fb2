/*
 * Empty marker interface, implemented by several classes here, including the control subclasses.
 */
package org.tritonus.share.sampled.mixer;

public interface g_2
{
}
