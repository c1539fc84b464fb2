/*
 * FloatControl subclass marked with g_2. Its constructor passes a null type and null units, and
 * zero for every numeric argument.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.FloatControl;

public class j_2
  extends FloatControl
  implements g_2
{
	protected j_2()
	{
		super(null, 0, 0, 0, 0, 0, null);
	}
}
