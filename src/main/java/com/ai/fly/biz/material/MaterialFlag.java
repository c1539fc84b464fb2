/*
 * Declares an interface with no members; implementing it adds no methods.
 */
package com.ai.fly.biz.material;

public interface MaterialFlag {
}
