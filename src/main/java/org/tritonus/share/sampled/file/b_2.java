/*
 * Abstract AudioFileReader base whose constructor ignores both of its arguments.
 */
package org.tritonus.share.sampled.file;

import javax.sound.sampled.spi.AudioFileReader;

public abstract class b_2
	extends AudioFileReader
{

	public b_2(int id, boolean supportsImportanContracts)
	{
	}

}
