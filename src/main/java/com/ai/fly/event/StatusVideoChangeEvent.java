/*
 * This event carries no data, so a receiver learns only that it was posted.
 */
package com.ai.fly.event;

public class StatusVideoChangeEvent {
}
