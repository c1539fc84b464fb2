package com.bi.baseapi.service.user;

/**
 * Gender in a user's profile.
 */
public enum Gender {
    Unknown,
    Male,
    Female
}
