/*
 * Holds a single ChannelIdMap built when the file is loaded, and getChannelIds always returns that
 * same mutable instance.
 */
package com.ai.fly.push

private val CHANNEL_IDS = ChannelIdMap()

fun getChannelIds(): ChannelIdMap = CHANNEL_IDS
