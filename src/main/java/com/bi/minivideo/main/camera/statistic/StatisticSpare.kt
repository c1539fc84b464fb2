/*
 * Declares a class with no members, state or behaviour.
 */
package com.bi.minivideo.main.camera.statistic

class StatisticSpare {
}
