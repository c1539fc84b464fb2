package org.tritonus.share.sampled;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

/**
 * The audio encodings by name: getEncoding returns the one encoding of a name, making it on first use.
 */
public class c_2
{
	private static final Map<String, AudioFormat.Encoding>	encodings = new HashMap<String, AudioFormat.Encoding>();


	public static synchronized AudioFormat.Encoding getEncoding(String name)
	{
		AudioFormat.Encoding encoding = encodings.get(name);
		if (encoding == null)
		{
			encoding = new AudioFormat.Encoding(name);
			encodings.put(name, encoding);
		}
		return encoding;
	}
}
