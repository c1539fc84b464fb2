/*
 * Tracks open template sessions in a synchronized map keyed by ids from an atomic counter.
 * openSession creates and opens a session when its Observable is subscribed, and stores the
 * session only on success. closeSession removes and releases a session asynchronously on the IO
 * scheduler. getSession reads the map directly.
 */
package com.dralavo.templatemaker;

import android.annotation.SuppressLint;

import app.log.Logger;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;

/**
 * 模板制作会话管理类<br>
 * <p>
 * 主要用于{@link TemplateSession}的管理的服务类
 */
@ProguardKeepClass
@ServiceRegister(serviceInterface = TemplateSessionManager.class)
public class TemplateSessionManager {

    private static final String TAG = "TemplateSessionManager";

    /**
     * Synchronized because sessions are added and removed from different threads.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, TemplateSession> mSessionMap = Collections.synchronizedMap(new HashMap<Integer, TemplateSession>());
    /**
     * Starts at 1 and is incremented before use, so the first id is 2.
     */
    private AtomicInteger mSessionIdGenerator = new AtomicInteger(1);

    /**
     * 开启模板制作会话
     *
     * @param sessionConfig 会话生成配置
     * @return 会话的id
     */
    public Observable<Integer> openSession(final TemplateSessionConfig sessionConfig) {
        // No scheduler is set, so the session opens on whichever thread subscribes.
        return Observable.fromCallable(() -> {
            int sessionId = mSessionIdGenerator.incrementAndGet();
            TemplateSession session = new TemplateSession(sessionId);
            int ret = session.open(sessionConfig);
            // A negative open result is returned as-is and the session is not stored, so callers
            // tell ids from error codes by their sign.
            if (ret >= 0) {
                mSessionMap.put(sessionId, session);
                return sessionId;
            } else {
                return ret;
            }
        }).onErrorReturn(throwable -> {
            Logger.error(TAG, "openSession fail", throwable);
            // error code for a session that could not be opened
            return -100;
        });
    }

    /**
     * 关闭制作会话
     *
     * @param sessionId 会话id
     */
    @SuppressLint("CheckResult")
    public void closeSession(final int sessionId) {
        // Fire-and-forget: the result is only logged, so getSession may still return the session
        // until the IO task runs.
        Observable.just(sessionId)
                .map(integer -> {
                    TemplateSession session = mSessionMap.remove(integer);
                    if (session != null) {
                        session.release();
                    }
                    return session != null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(aBoolean -> Logger.info(TAG, "closeSession " + aBoolean),
                        throwable -> Logger.error(TAG, throwable.getMessage(), throwable));
    }

    /**
     * 获取会话
     *
     * @param sessionId 会话对应id
     * @return 会话
     */
    public TemplateSession getSession(int sessionId) {
        // Returns null for unknown, failed or already removed ids.
        return mSessionMap.get(sessionId);
    }
}
