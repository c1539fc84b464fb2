/*
 * Declares HttpEvent, an interface with no members.
 */
package com.bi.basesdk.http.event

interface HttpEvent {
}
