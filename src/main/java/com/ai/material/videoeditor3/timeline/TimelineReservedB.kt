/*
 * Class with no body, holding no state.
 */
package com.ai.material.videoeditor3.timeline

class TimelineReservedB
