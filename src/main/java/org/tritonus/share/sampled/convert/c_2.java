/*
 * Base for format converters. It stores the source and target AudioFormat collections it is given
 * and builds from them the encodings each side uses. The constructor keeps both collections as
 * they are and fills sourceEncodings and targetEncodings by calling collectEncodings.
 */
package org.tritonus.share.sampled.convert;

import java.util.Collection;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;

import org.tritonus.share.ArraySet;

public abstract class c_2
	extends b_2
{
	public Collection	sourceEncodings = new ArraySet();
	public Collection	targetEncodings = new ArraySet();
	public Collection	sourceFormats;
	public Collection	targetFormats;



	/**
	 * Keeps both collections as given and gathers their encodings into sourceEncodings and targetEncodings.
	 */
	public c_2(Collection sourceFormats, Collection targetFormats)
	{
		this.sourceFormats = sourceFormats;
		this.targetFormats = targetFormats;
		collectEncodings(sourceFormats, sourceEncodings);
		collectEncodings(targetFormats, targetEncodings);
	}



	/**
	 * Adds the encoding of each element to encodings. Every element must be an AudioFormat or the
	 * cast throws ClassCastException, and a null formats argument fails when iterator() is called.
	 */
	public static void collectEncodings(Collection formats, Collection encodings)
	{
		for (Iterator formatIterator = formats.iterator(); formatIterator.hasNext();)
		{
			AudioFormat format = (AudioFormat) formatIterator.next();
			encodings.add(format.getEncoding());
		}
	}
}
