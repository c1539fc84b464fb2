package org.tritonus.share.sampled.mixer;

/**	Does not implement any methods.
 */
public class f_2
	implements g_2
{
}
