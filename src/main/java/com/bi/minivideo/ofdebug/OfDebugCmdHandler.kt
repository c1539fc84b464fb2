/*
 * Parses one "name@value" debug command at a time and writes its payload into the effect
 * directory. It returns a command that names the written file or carries the text. A name command
 * sets the current effect name and wipes the directory when that name changes. Data commands write
 * <name>.ofeffect or <name>.ofgame from UTF-8 text or Base64, and a name holding '$' writes the
 * file it names. Each file target is checked to lie inside the directory first.
 */
package com.bi.minivideo.ofdebug

import android.util.Base64
import com.bi.basesdk.util.FileUtils2
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.log.MLog
import java.io.File
import java.nio.charset.Charset

class OfDebugCmdHandler(targetEffectDir: String) {
  val TAG = "OfDebugClient"
  var effectDir: String = targetEffectDir
  var currentEffectName = ""
  fun parseCmd(cmd:String):OfDebugCmd? {
    MLog.info(TAG, "receive [cmd:%s]", cmd)
    val out = File(effectDir)
    // Recreated on each call because a name change below deletes it.
    if(!out.exists()){
      out.mkdirs()
    }

    val parts = cmd.split("@")
    val cmdName = parts[0]
    val cmdValue = parts[1]
    return when(cmdName) {
      "effect_name", "game_name" -> {
        if (currentEffectName != cmdValue) {
          currentEffectName = cmdValue
          val out = File(effectDir)
          if (out.exists()) {
            out.deleteRecursively()
          }
        }
        // Keeps the command name and puts the effect name in cmdType, e.g. "effect_name@cat" gives
        // OfDebugCmd("effect_name", "cat").
        OfDebugCmd(cmdName, "text").apply { this.cmdType = cmdValue }
      }
      "effect_data" -> {
         val effectFile = File(effectDir, "${currentEffectName}.ofeffect")
        if (!isInsideEffectDir(effectFile)) {
          MLog.warn(TAG, "ignore cmd outside effect dir")
          return null
        }
        if (effectFile.exists()) {
          effectFile.delete()
        }
        FileUtils2.writeFile(effectFile, cmdValue.toByteArray(Charset.forName("UTF-8")), false, true)
        // cmdName is replaced by the written file's absolute path, while cmdType marks the payload
        // kind.
        return OfDebugCmd(cmdName, "json").apply { this.cmdName = effectFile.absolutePath }
      }
      "effect_data_base64" -> {
        val effectFile = File(effectDir, "${currentEffectName}.ofeffect")
        if (!isInsideEffectDir(effectFile)) {
          MLog.warn(TAG, "ignore cmd outside effect dir")
          return null
        }
        if (effectFile.exists()) {
          effectFile.delete()
        }
        FileUtils2.writeFile(effectFile, Base64Utils.decode(cmdValue, Base64.DEFAULT), false, true)
        return OfDebugCmd(cmdName, "base64").apply { this.cmdName = effectFile.absolutePath }
      }
      "game_data_base64" -> {
        val effectFile = File(effectDir, "${currentEffectName}.ofgame")
        if (!isInsideEffectDir(effectFile)) {
          MLog.warn(TAG, "ignore cmd outside effect dir")
          return null
        }
        if (effectFile.exists()) {
          effectFile.delete()
        }
        FileUtils2.writeFile(effectFile, Base64Utils.decode(cmdValue, Base64.DEFAULT), false, true)
        return OfDebugCmd(cmdName, "base64").apply { this.cmdName = effectFile.absolutePath }
      }
      else -> {
        if (cmdName.contains("$")) {
          // Takes the text between the first and second '$', e.g. "$txt1" gives "txt1".
          val fileName = cmdName.split("$")[1]
          val file = File(effectDir, fileName)
          if (!isInsideEffectDir(file)) {
            MLog.warn(TAG, "ignore cmd outside effect dir")
            return null
          }
          if (file.exists()) {
            file.delete()
          }
          MLog.debug(TAG, "parse [file:${file.name}]")
          FileUtils2.writeFile(file, Base64Utils.decode(cmdValue, Base64.DEFAULT), false, true)
          return OfDebugCmd(cmdName, "base64").apply { this.cmdName = file.absolutePath }
        }
        null
      }
    }
  }

  /**
   * Resolves both paths canonically and requires the target to sit strictly below the directory.
   * With base /cache/debug, "../x" resolves to /cache/x and is refused, as is the directory
   * itself; a resolution error also refuses.
   */
  private fun isInsideEffectDir(file: File): Boolean {
    return try {
      val base = File(effectDir).canonicalFile
      val target = file.canonicalFile
      target.path.startsWith(base.path + File.separator)
    } catch (ex: java.io.IOException) {
      false
    }
  }
}
