/*
 * Empty payload type that postMusic returns on success.
 */
package com.bi.musicstore.music

class PostData
