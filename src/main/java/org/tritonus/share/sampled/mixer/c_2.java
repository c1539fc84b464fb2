/*
 * Clip implementation built on h_2 that reports AudioSystem.NOT_SPECIFIED as its line event
 * position.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class c_2
	extends h_2
	implements Clip
{

	@Override
	public int getLineEventPosition()
	{
		return AudioSystem.NOT_SPECIFIED;
	}
}
