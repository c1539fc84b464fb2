/*
 * An empty final class that declares no members.
 */
package com.ai.fly.commopt;

public final class CommOptConstants {
}
