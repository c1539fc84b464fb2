package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.SourceDataLine;

public class p_2
extends c_2
implements Runnable
{

	public SourceDataLine	line;
	public byte[]			data;
	public int				repeatCount;


	@Override
	public void run()
	{
		// Writes the whole buffer repeatCount + 1 times, so repeatCount = 2 gives three writes and leaves repeatCount at -1.
		while (repeatCount >= 0)
		{
			line.write(data, 0, data.length);
			--repeatCount;
		}
	}

	@Override
	public int getLineEventPosition()
	{
		return -1;
	}

}
