package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.SourceDataLine;

public class p_2
extends c_2
implements Runnable
{

	public SourceDataLine	v;
	public byte[]			w;
	public int				x;


	@Override
	public void run()
	{
		// Writes the whole buffer x + 1 times, so x = 2 gives three writes and leaves x at -1.
		while (x >= 0)
		{
			v.write(w, 0, w.length);
			--x;
		}
	}

	@Override
	public int getLineEventPosition()
	{
		return -1;
	}

}
