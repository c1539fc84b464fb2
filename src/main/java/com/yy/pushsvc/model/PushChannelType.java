package com.yy.pushsvc.model;

/**
 * The bit mask of each push channel as the push server knows it (Xiaomi 1, HUAWEI 2, Umeng 4,
 * Meizu 8, other system channels 16, OPPO 32, vivo 64, FCM 128), and back.
 */
public class PushChannelType {
    public static final String[] CHANNELS = {"Xiaomi", "HUAWEI", "Umeng", "Meizu", "GeTui", "OPPO", "vivo", "FCM"};

    public static int toMask(String channel) {
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i].equals(channel)) {
                return 1 << i;
            }
        }
        return 0;
    }

    public static String toChannel(int mask) {
        for (int i = 0; i < CHANNELS.length; i++) {
            if (mask == 1 << i) {
                return CHANNELS[i];
            }
        }
        return "";
    }
}
