/*
 * AudioFileFormat subclass whose constructor passes a null type, a null format and length 0
 * upward.
 */
package org.tritonus.share.sampled.file;

import javax.sound.sampled.AudioFileFormat;

public class a_2
  extends AudioFileFormat
{
	protected a_2()
	{
		super(null, null, 0);
	}
}
