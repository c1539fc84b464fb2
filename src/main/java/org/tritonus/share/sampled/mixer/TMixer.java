/*
 * Abstract mixer base that keeps its open source and target data lines in two sets. When a line is
 * unregistered, it is removed from the set that matches its kind.
 */
package org.tritonus.share.sampled.mixer;

import java.util.Set;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.tritonus.share.TDebug;

public abstract class TMixer 
	extends k_2
	implements Mixer
{
	public static Line[]		EMPTY_LINE_ARRAY = new Line[0];

	/**	All currently open SourceDataLines.
	 */
	public Set					openSourceDataLines;

	/**	All currently open TargetDataLines.
	 */
	public Set					openTargetDataLines;


	/**
	 * Locks only the set being changed. A line that is neither a SourceDataLine nor a
	 * TargetDataLine is ignored. Both sets must already be assigned, because locking on a null set
	 * throws.
	 */
	public void unregisterOpenLine(Line line)
	{
		if (TDebug.TraceMixer)
		{
			TDebug.out("TMixer.unregisterOpenLine(): line to unregister: " + line);
		}
		if (line instanceof SourceDataLine)
		{
			synchronized (openSourceDataLines)
			{
				openSourceDataLines.remove(line);
			}
		}
		else if (line instanceof TargetDataLine)
		{
			synchronized (openTargetDataLines)
			{
				openTargetDataLines.remove(line);
			}
		}
	}


}
