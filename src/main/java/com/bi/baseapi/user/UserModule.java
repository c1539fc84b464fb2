/*
 * Empty class with no fields or methods beyond the implicit constructor.
 */
package com.bi.baseapi.user;

public class UserModule {
}
