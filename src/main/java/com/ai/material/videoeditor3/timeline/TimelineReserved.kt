/*
 * Empty class with no members or behavior.
 */
package com.ai.material.videoeditor3.timeline

class TimelineReserved {
}
