package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;

public abstract class h_2
	extends k_2
	implements DataLine
{

    @Override
    public void notifyLineEvent(LineEvent.Type type)
    {
		// The event position comes from getLineEventPosition(), which subclasses may override.
		notifyLineEvent(new LineEvent(this, type, getLineEventPosition()));
    }

	public int getLineEventPosition()
	{
		return AudioSystem.NOT_SPECIFIED;
	}

}
