/*
 * Mixer.Info subclass whose constructor passes a null name, vendor, description and version.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.Mixer;

public class m_2
extends Mixer.Info
{
	protected m_2()
	{
		super(null, null, null, null);
	}

}
