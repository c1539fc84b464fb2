/*
 * EnumControl subclass marked with g_2, created with a null type, null values and a null initial
 * value.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.EnumControl;

public class i_2
  extends EnumControl
  implements g_2
{
	protected i_2()
	{
		super(null, null, null);
	}
}
