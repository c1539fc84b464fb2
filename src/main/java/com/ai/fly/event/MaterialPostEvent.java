package com.ai.fly.event;

/**
 * Posted when the user logs out; the login counterpart is app.profile.MaterialEvent.
 */
public class MaterialPostEvent {
}
