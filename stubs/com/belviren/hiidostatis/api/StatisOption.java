// Stand-in for the Hiido statistics SDK's options (vendor analytics SDK, not served by any
// registry): the app key, app id, source and version a report is tagged with.
package com.belviren.hiidostatis.api;

public class StatisOption {
    public String appkey;
    public String appId;
    public String from;
    public String ver;
}
