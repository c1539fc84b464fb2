/*
 * Abstract AudioFileWriter base. Loading the class calls getEncoding twice and discards both
 * results.
 */
package org.tritonus.share.sampled.file;

import javax.sound.sampled.spi.AudioFileWriter;

public abstract class c_2
  extends AudioFileWriter
{
	static
	{
		org.tritonus.share.sampled.c_2.getEncoding("PCM_SIGNED");
		org.tritonus.share.sampled.c_2.getEncoding("PCM_UNSIGNED");
	}
}
