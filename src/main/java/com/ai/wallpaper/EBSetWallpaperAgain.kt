/*
 * Declares an empty class with no members, body or constructor parameters.
 */
package com.ai.wallpaper

class EBSetWallpaperAgain
