/*
 * BooleanControl subclass marked with g_2, created with a null type and an initial value of false.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.BooleanControl;

public class b_2
  extends BooleanControl
  implements g_2
{
	protected b_2()
	{
		super(null, false);
	}
}
