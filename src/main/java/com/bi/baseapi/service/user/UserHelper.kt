/*
 * Declares an empty UserHelper class with no members or behavior.
 */
package com.bi.baseapi.service.user

class UserHelper
