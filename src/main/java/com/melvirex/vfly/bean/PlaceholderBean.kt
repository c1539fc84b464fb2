/*
 * An empty class with no members, constructor parameters or behaviour.
 */
package com.melvirex.vfly.bean

class PlaceholderBean
