package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;

public abstract class h_2
	extends k_2
	implements DataLine
{

    @Override
    public void f(LineEvent.Type type)
    {
		// The event position comes from i(), which subclasses may override.
		g(new LineEvent(this, type, i()));
    }

	public int i()
	{
		return AudioSystem.NOT_SPECIFIED;
	}

}
