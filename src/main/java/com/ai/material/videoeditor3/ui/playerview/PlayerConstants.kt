/*
 * Declares an empty PlayerConstants class that holds no constants, fields or behavior.
 */
package com.ai.material.videoeditor3.ui.playerview

class PlayerConstants
