package com.yy.pushsvc.services.report.token;

/**
 * Reports the third-party channel tokens of this device to the push server.
 */
public interface IReportThirdToken {
    void addToken(String channel, String token);

    void init();

    void retryUpload();
}
