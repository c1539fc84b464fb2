/*
 * AudioInputStream subclass whose only constructor hands null to the one-argument superclass
 * constructor.
 */
package org.tritonus.share.sampled.convert;

import javax.sound.sampled.AudioInputStream;

public class a_2
  extends AudioInputStream
{
	protected a_2()
	{
		super(null);
	}

}
