/*
 * Abstract FormatConversionProvider base with no members of its own. It is extended by c_2.
 */
package org.tritonus.share.sampled.convert;

import javax.sound.sampled.spi.FormatConversionProvider;

public abstract class b_2
	extends FormatConversionProvider
{
}
