/*
 * Fixed table of eight push platforms. Each one is created in the static block and stores itself
 * in platforms by its index. toString returns the platform's name.
 */
package push;

public final class PushPlatform{

	public static PushPlatform[] platforms=new PushPlatform[8];	
	
	public String name="";
	/**
	 * Registers this instance at platforms[index] and keeps only the name; value is not stored.
	 * For example, E_PUSH_PLAT_MI lands at platforms[2]. An index outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public PushPlatform(int index,int value,String t)
	{ 
		this.name = t;
		platforms[index] = this;
	}
	
	public String toString()
	{
	return this.name;
	}
	
	static
	{
		new PushPlatform (0, 1, "E_PUSH_PLAT_IOS");
 
		new PushPlatform (1, 2, "E_PUSH_PLAT_BAIDU");
 
		new PushPlatform (2, 3, "E_PUSH_PLAT_MI");
 
		new PushPlatform (3, 4, "E_PUSH_PLAT_UMENG");
 
		new PushPlatform (4, 5, "E_PUSH_PLAT_HW");
 
		new PushPlatform (5, 6, "E_PUSH_PLAT_GOOGLE");
 
		new PushPlatform (6, 7, "E_PUSH_PLAT_OPPO");
 
		new PushPlatform (7, 8, "E_PUSH_PLAT_VIVO");
	}
}
