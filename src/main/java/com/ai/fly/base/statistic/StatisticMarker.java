/*
 * Empty class with only a public no-argument constructor and no state.
 */
package com.ai.fly.base.statistic;

public class StatisticMarker {

    public StatisticMarker()
    {

    }
}
