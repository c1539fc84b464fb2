/*
 * CompoundControl subclass marked with g_2, created with a null type and null member controls.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.CompoundControl;

public class d_2
  extends CompoundControl
  implements g_2
{
	protected d_2()
	{
		super(null, null);
	}
}
