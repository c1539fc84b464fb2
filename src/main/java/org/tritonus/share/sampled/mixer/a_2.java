package org.tritonus.share.sampled.mixer;

public abstract class a_2
  extends h_2
{
	/**
	 * Runs when the object is garbage-collected; the line is closed only while it is open.
	 */
	@Override
	public void	finalize()
	{
		if (isOpen())
		{
			close();
		}
	}
}
