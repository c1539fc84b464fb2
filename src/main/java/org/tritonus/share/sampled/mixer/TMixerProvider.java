package org.tritonus.share.sampled.mixer;

import java.util.HashMap;

import javax.sound.sampled.spi.MixerProvider;

import org.tritonus.share.TDebug;

/**
 *	Partial base class for implementing MixerProviders.
 */
public abstract class TMixerProvider
	extends MixerProvider
{
	static
	{
		new HashMap<>();
	}



	public TMixerProvider()
	{
	  	// Both begin and end messages depend on TDebug.TraceMixerProvider, with no work between them.
	  	if (TDebug.TraceMixerProvider)
		{
			TDebug.out("TMixerProvider.<init>(): begin");
		}

		if (TDebug.TraceMixerProvider)
		{
			TDebug.out("TMixerProvider.<init>(): end");
		}
	}



	public class a_2
	{

	}

}
