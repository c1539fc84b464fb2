/*
 * Declares event-reporting calls: by name, by id with string attributes, or by category and action
 * with an optional tag.
 */
package com.dralavo.davinci

/**
 * 事件跟踪器协议
 */
public interface EventTracker {
  fun onEvent(eventName: String)

  fun onEvent(eventId: String, attributes: Map<String, String>)

  fun trackEvent(category: String, action: String)

  fun trackEventWithTag(category: String, action: String, tag: String)
}
