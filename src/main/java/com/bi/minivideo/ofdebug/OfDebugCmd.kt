package com.bi.minivideo.ofdebug

/**
 * type:
 * 0. effect_name & game_name
 * 1. effect_data
 * 2. effect_data_base64 game_data_base64
 * 3. $txt1
 */
data class OfDebugCmd(var cmdName:String, var cmdType:String)
