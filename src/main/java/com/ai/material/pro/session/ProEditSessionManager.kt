/*
 * Keeps a process-wide registry of open ProEditSession objects keyed by an int id. openSession
 * builds and opens a session and registers it only when open returns 0. getSession looks a session
 * up by id, and closeSession unregisters and closes it. The map is synchronized, so the three
 * calls can come from different threads.
 */
package com.ai.material.pro.session

import com.ai.material.pro.bean.ProSessionConfig
import app.log.Logger
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

object ProEditSessionManager {

    private const val TAG = "ProEditSessionManager"

    private val mSessionIdGenerator = AtomicInteger(1)
    private val mSessionMap = Collections.synchronizedMap(HashMap<Int, ProEditSession>())

    /**
     * 打开一个ProEdit-session
     *
     * @param sessionConfig session配置
     *
     * @return 成功时返回sessionId，失败时返回session.open的错误code
     */
    fun openSession(sessionConfig: ProSessionConfig): Int {
        // The counter starts at 1 and is incremented before use, so the first id is 2. An id is
        // used up even when open fails and the session is never registered.
        val sessionId = mSessionIdGenerator.incrementAndGet()
        val session = ProEditSession(sessionId, sessionConfig.inputResourcePath)
        val code = session.open(sessionConfig)
        // 0 代表打开成功
        if (code == 0) {
            mSessionMap[sessionId] = session
            return sessionId
        }
        Logger.info("ProEditSessionManager", "openSession failed. code = $code")
        return code
    }

    fun getSession(sessionId: Int) = mSessionMap[sessionId]

    fun closeSession(sessionId: Int) {
        // remove returns null for an unknown or already-closed id, so close is skipped but the log
        // line is still written.
        mSessionMap.remove(sessionId)?.close()
        Logger.info("ProEditSessionManager", "closeSession $sessionId")
    }
}
