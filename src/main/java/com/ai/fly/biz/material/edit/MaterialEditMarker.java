/*
 * Empty marker interface with no methods, so implementing it requires nothing.
 */
package com.ai.fly.biz.material.edit;

public interface MaterialEditMarker {
}
