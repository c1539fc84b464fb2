package com.yy.pushsvc.newregist;

/**
 * Who handles registration and reporting: the push SDK itself (MID_PLATFORM), the business
 * platform (BIZ_PLATFORM) or both (MID_BIZ_PLATFORM).
 */
public enum RegisterType {
    MID_PLATFORM,
    BIZ_PLATFORM,
    MID_BIZ_PLATFORM
}
