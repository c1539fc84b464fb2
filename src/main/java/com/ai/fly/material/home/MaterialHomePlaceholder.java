/*
 * Empty final class with no members, state or behavior.
 */
package com.ai.fly.material.home;

public final class MaterialHomePlaceholder {
}
