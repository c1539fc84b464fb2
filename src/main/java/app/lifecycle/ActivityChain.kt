package app.lifecycle

import android.app.Activity
import app.startup.ManagerStartupTask
import app.startup.ServiceStartupTask

/**
 * The startup chain run for the first activity: each ActivityStep runs once the one before it
 * has called onDone.
 */
class ActivityChain : ActivityCallback {
    private val steps: List<ActivityStep> = listOf(ManagerStartupTask(), ServiceStartupTask())
    private var next = 0

    fun start(activity: Activity?) {
        next = 0
        onDone(activity)
    }

    override fun onDone(context: Activity?) {
        if (next < steps.size) {
            steps[next++].execute(context, this)
        }
    }
}
