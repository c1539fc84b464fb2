package com.yy.pushsvc.model;

import com.yy.pushsvc.core.log.PushLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registration outcome of each push channel (FCM, Xiaomi, OPPO, vivo ...), and the check that
 * every channel asked to register has answered.
 */
public class TokenRegisterState {

    private static final TokenRegisterState INSTANCE = new TokenRegisterState();

    private final Map<String, String> states = new ConcurrentHashMap<>();

    public static TokenRegisterState getInstance() {
        return INSTANCE;
    }

    public void addRegisterTokenState(String channel, boolean success, String code, String msg) {
        states.put(channel, success ? "success" : "fail code=" + code + " msg=" + msg);
        PushLog.inst().log("TokenRegisterState " + channel + ": " + states.get(channel));
    }

    /** Logs the state of every channel in types; a channel with no answer yet is named as such. */
    public void doStateCheck(Set<String> types) {
        for (String type : types) {
            String state = states.get(type);
            PushLog.inst().log("TokenRegisterState check " + type + ": " + (state == null ? "no answer" : state));
        }
    }
}
