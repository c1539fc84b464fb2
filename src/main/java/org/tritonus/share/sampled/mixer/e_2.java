/*
 * CompoundControl.Type subclass whose constructor passes a null name to its superclass.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.CompoundControl;

public class e_2
  extends CompoundControl.Type
{
	protected e_2()
	{
		super(null);
	}
}
