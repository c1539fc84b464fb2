/*
 * Implements PushEmptyInterface without adding or overriding any member.
 */
package com.ai.fly.push

import pushsdk.PushEmptyInterface

class PushEmptyConfig : PushEmptyInterface {
}
