/*
 * Holder class whose only member is the nested annotation type NestedSourceTag.
 */
package app.api;

public class ShortLinkModels {
	public @interface NestedSourceTag {
	}
}
