package org.tritonus.share.sampled.mixer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Base of the lines here: open state, controls and line listeners; open and close send
 * OPEN / CLOSE events through notifyLineEvent, which subclasses may extend with a frame position.
 */
public class k_2
	implements Line
{
	private final List<LineListener>	listeners = new ArrayList<LineListener>();
	private final List<Control>			controls = new ArrayList<Control>();
	private boolean						open;


	public Line.Info getLineInfo()
	{
		return new Line.Info(getClass());
	}


	public void open()
	{
		if (!open)
		{
			open = true;
			notifyLineEvent(LineEvent.Type.OPEN);
		}
	}


	public void close()
	{
		if (open)
		{
			open = false;
			notifyLineEvent(LineEvent.Type.CLOSE);
		}
	}


	public boolean isOpen()
	{
		return open;
	}


	public Control[] getControls()
	{
		return controls.toArray(new Control[0]);
	}


	public boolean isControlSupported(Control.Type controlType)
	{
		for (Control control : controls)
		{
			if (control.getType().equals(controlType))
			{
				return true;
			}
		}
		return false;
	}


	public Control getControl(Control.Type controlType)
	{
		for (Control control : controls)
		{
			if (control.getType().equals(controlType))
			{
				return control;
			}
		}
		throw new IllegalArgumentException("no control of type " + controlType);
	}


	public void addLineListener(LineListener listener)
	{
		synchronized (listeners)
		{
			listeners.add(listener);
		}
	}


	public void removeLineListener(LineListener listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}


	/**
	 * Sends an event of the given type, with no frame position, to every listener.
	 */
	public void notifyLineEvent(LineEvent.Type type)
	{
		notifyLineEvent(new LineEvent(this, type, javax.sound.sampled.AudioSystem.NOT_SPECIFIED));
	}


	/**
	 * Sends event to a copy of the listener list, so listeners may remove themselves.
	 */
	public void notifyLineEvent(LineEvent event)
	{
		Collection<LineListener> copy;
		synchronized (listeners)
		{
			copy = new ArrayList<LineListener>(listeners);
		}
		for (LineListener listener : copy)
		{
			listener.update(event);
		}
	}
}
