/*
 * Declares Placeholder, an empty class with no members or constructor parameters.
 */
package com.app.utils

class Placeholder
