/*
 * Connects to a debug host over TCP port 61888 and turns its text stream into events for one
 * callback. connect builds a command handler for the debug cache directory, starts a background
 * HandlerThread and posts connectSocket to it. Once connected, a separate reader thread splits
 * incoming text on ';' and passes each full command to the handler. Internal states 0, 1 and 2
 * mean disconnected, connecting and connected. Every change is reported in protocol numbering, and
 * connect is refused until the state is back at 0.
 */
package com.bi.minivideo.ofdebug

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.yy.mobile.util.log.MLog
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import storage.AppCacheDirs

object OfDebugClient {
  private const val TAG = "OfDebugClient"
  private var socket: Socket? = null
  private var outputStream: OutputStream? = null
  private var inputStream: InputStream? = null
  private var handlerThread: HandlerThread? = null
  private var thread: Thread? = null
  private var handler: Handler? = null
  private var cmdHandler: OfDebugCmdHandler? = null
  private var connectState = 0
  var callback: ((OfDebugEvent) -> Unit)? = null
    get() {
      return field
    }
    set(value) {
      field = value
    }

  fun getState(): Int {
    return connectState
  }

  private class SocketReader : Runnable {
    override fun run() {
      if (connectState != 2 && socket!!.isConnected) {
        MLog.warn(TAG, "not connected")
        return
      }
      try {
        val reader = InputStreamReader(inputStream!!, Charset.forName("UTF-8"))
        val chars = CharArray(65536);
        var cmdCache = StringBuilder();
        while (true) {
          val length = reader.read(chars)
          if (length == -1) {
            MLog.info(TAG, "read end")
            break
          }
          // The reader keeps a UTF-8 character split across two reads intact.
          var str = String(chars, 0, length)
          // For example, with an empty cache, reading "a@1;b@" gives "a@1" and "b@". "a@1" is
          // parsed, and "b@" stays in str and is appended to the cache below. Text with no ';' is
          // cached whole, and text ending in ';' leaves an empty tail.
          val cmds = str.split(';')
          if (cmds.size > 1) {
            cmds.forEachIndexed { index, cmd ->
              str = cmd // the last piece stays as the unfinished tail
              if (index != cmds.size - 1) {
                val fullCmd = cmdCache.append(cmd).toString() // one `;` after cmd means a full cmd
                MLog.info(TAG, "receive [cmd:%s]", fullCmd)
                // A null result from the handler produces no event; a parsed command is sent as
                // event 3.
                cmdHandler!!.parseCmd(fullCmd)?.let {
                  callback?.invoke(OfDebugEvent(3).apply {
                    this.attachCmd(it)
                  })
                }
                cmdCache = StringBuilder() //reset cache
              }
            }
          }
          cmdCache.append(str) // not found `;` after str
        }
      } catch (ex: IOException) {
        MLog.error(TAG, "error when read stream", ex)
      } finally {
        try {
          socket?.close()
        } catch (ex: IOException) {
          MLog.error(TAG, "error when close socket", ex)
        }
        // Runs on every exit from the read loop, including end of stream and read errors, so the
        // state returns to 0 and a new connect is allowed.
        updateState(0)
      }
    }
  }

  /**
   * Runs on the HandlerThread. A connect that fails or passes 5000 ms is only logged. The
   * isConnected check then decides between setting up streams and the reader thread, or closing
   * the socket and resetting the state to 0.
   */
  private fun connectSocket(ip: String) {
    updateState(1)
    socket = Socket()
    try {
      val address = InetAddress.getByName(ip)
      socket!!.connect(InetSocketAddress(address, 61888), 5000)
    } catch (ex: SocketTimeoutException) {
      MLog.error(TAG, "connect timeout", ex)
    } catch (ex: IOException) {
      MLog.error(TAG, "connect failed", ex)
    }
    if (socket!!.isConnected) {
      try {
        outputStream = socket!!.getOutputStream()
        inputStream = socket!!.getInputStream()
        MLog.info(TAG, "connected")
        updateState(2)
        thread = Thread(SocketReader())
        thread!!.start()
      } catch (ex: IOException) {
        MLog.error(TAG, "error when get streams", ex)
        updateState(0)
        try {
          socket!!.close()
        } catch (ex: IOException) {
          MLog.error(TAG, "error when close socket", ex)
        }
      }
    } else {
      MLog.warn(TAG, "connect failed")
      updateState(0)
      try {
        socket!!.close()
      } catch (ex: IOException) {
        MLog.error(TAG, "error when close socket", ex)
      }
    }
  }

  /**
   * Only real changes reach the callback, so repeating a state sends no duplicate event; for
   * example, internal 1 is reported as 2.
   */
  private fun updateState(state: Int) {
    if (connectState != state) {
      connectState = state
      callback?.invoke(OfDebugEvent(toProtocolState(state)))
    }
  }

  fun connect(ip: String) {
    if (connectState != 0) {
      MLog.warn(TAG, "already connecting")
      return
    }
    val effectDir = "${AppCacheDirs.getCacheDir()}/debug"
    cmdHandler = OfDebugCmdHandler(effectDir)
    MLog.info(TAG, "start connect")
    // Any earlier HandlerThread finishes its queued work and stops before a fresh one receives the
    // connect task.
    handlerThread?.quitSafely()
    handlerThread = HandlerThread("OfDebugClient", Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread!!.start()
    handler = Handler(handlerThread!!.looper)
    handler!!.post { connectSocket(ip) }
  }

  /**
   * convert inner state to protocol state
   *
   * 0 disconnect 1 connecting 2 connected -> 0 disconnect 1 connected 2 connecting
   */
  private fun toProtocolState(state: Int): Int {
    // 0, 1, 2
    return when (state) {
      0 -> 0
      1 -> 2
      2 -> 1
      else -> 0
    }
  }
}
