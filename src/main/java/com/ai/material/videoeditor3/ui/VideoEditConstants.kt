/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.ai.material.videoeditor3.ui

class VideoEditConstants
