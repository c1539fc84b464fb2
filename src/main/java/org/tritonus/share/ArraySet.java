package org.tritonus.share;

import java.util.ArrayList;
import java.util.Set;

/**
 * A Set kept in insertion order in an ArrayList: add ignores an element already present.
 */
public class ArraySet
	extends ArrayList
	implements Set
{
	public boolean add(Object element)
	{
		if (contains(element))
		{
			return false;
		}
		return super.add(element);
	}
}
