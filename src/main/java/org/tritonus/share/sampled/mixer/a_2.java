package org.tritonus.share.sampled.mixer;

public abstract class a_2
  extends h_2
{
	/**
	 * Runs when the object is garbage-collected; a() is called only while e() returns true.
	 */
	@Override
	public void	finalize()
	{
		if (e())
		{
			a();
		}
	}
}
