package org.tritonus.share.sampled.convert;

import java.util.Collection;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;

import org.tritonus.share.ArraySet;

public abstract class c_2
	extends b_2
{
	public Collection	a = new ArraySet();
	public Collection	b = new ArraySet();
	public Collection	c;
	public Collection	d;



	/**
	 * Keeps both collections as given and gathers their encodings into a and b.
	 */
	public c_2(Collection sourceFormats, Collection targetFormats)
	{
		this.c = sourceFormats;
		this.d = targetFormats;
		a(sourceFormats, a);
		a(targetFormats, b);
	}



	/**
	 * Every element of formats must be an AudioFormat, or the cast throws ClassCastException.
	 */
	public static void a(Collection formats, Collection encodings)
	{
		for (Iterator formatIterator = formats.iterator(); formatIterator.hasNext();)
		{
			AudioFormat format = (AudioFormat) formatIterator.next();
			encodings.add(format.getEncoding());
		}
	}
}
