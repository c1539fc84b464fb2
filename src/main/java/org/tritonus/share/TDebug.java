package org.tritonus.share;

/**
 * Debug switches of the Tritonus classes (all off) and the debug output they print to.
 * TraceMixerProvider: mixer provider tracing; TraceMixer: mixer line tracing.
 */
public class TDebug
{
	public static boolean	TraceMixerProvider = false;
	public static boolean	TraceMixer = false;


	public static void out(String message)
	{
		System.out.println(message);
	}
}
