/*
 * Keeps process-wide objects in one static map keyed by string, so callers can pass values between
 * each other.
 */
package com.ai.fly.utils;

import java.util.HashMap;

/**
 * 信息存储
 */
public class TempDataStore {

	public static HashMap<String, Object> store = new HashMap<>();

	public static void put(String key, Object value) {
		store.put(key, value);
	}

	@SuppressWarnings({"unchecked", "TypeParameterHidesVisibleType"})
	public static <T> T get(String key) {
		// An unchecked cast: a missing key gives null, and a value of the wrong type fails only
		// where the caller assigns the result.
		return (T) store.get(key);
	}

	public static void remove(String key) {
		store.remove(key);
	}
}
