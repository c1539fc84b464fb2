/*
 * Declares VenusPlaceholder as an empty class with no members or state.
 */
package com.dralavo.venus

class VenusPlaceholder
