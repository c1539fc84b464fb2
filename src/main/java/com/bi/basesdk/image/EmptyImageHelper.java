/*
 * Declares a final class with no members of its own.
 */
package com.bi.basesdk.image;

final public class EmptyImageHelper {
}
