package app.lifecycle

import android.app.Activity

/**
 * One step of the startup chain run for the first activity; it calls listener.onDone when finished
 * so that the next step can run.
 */
interface ActivityStep {
    fun execute(context: Activity?, listener: ActivityCallback)
}
