/*
 * An empty final class with no members or behavior.
 */
package com.dralavo.router;

public final class RouterConstantsHolder {
}
