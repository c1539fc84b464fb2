// Stand-in for the media SDK's (ymr, com.zalsaza) video resolutions of recording and export.
package com.zalsaza.api.config;

public enum ResolutionType {
    R540P, R720P, R1080P, R540X720, R576X1024, R720X960, R384X640, R1080x1440
}
