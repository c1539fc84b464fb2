package org.tritonus.share;

/**
 * Debug switches of the Tritonus classes (all off) and the debug output they print to.
 * f: mixer provider tracing; h: mixer line tracing.
 */
public class TDebug
{
	public static boolean	f = false;
	public static boolean	h = false;


	public static void b(String message)
	{
		System.out.println(message);
	}
}
