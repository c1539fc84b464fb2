/*
 * Encrypts a caller-supplied app list and sends it as an MBSDK_APPLIST act, using a key derived
 * from the report's own common fields. Common and extra fields are filled first so that act and
 * time exist before the key is built. The second list travels unencrypted next to the first.
 */
package com.belviren.hiidostatis.defs;

import com.belviren.hiidostatis.api.StatisContent;
import com.belviren.hiidostatis.defs.obj.Act;
import com.belviren.hiidostatis.inner.implementation.StatisContentFiller;
import com.belviren.hiidostatis.inner.util.cipher.CipherUtils;
import com.belviren.hiidostatis.inner.util.log.LogUtil;

class AppListReportTask implements Runnable {
    public long uid;
    public String appList;
    public String appList2;
    public String type;
    public StatisImpl owner;

    @Override
    public void run() {
        // Either list alone is enough to go on with the report.
        if ((appList == null || appList.length() == 0) &&
                (appList2 == null || appList2.length() == 0)) {
            LogUtil.warn(StatisImpl.class, "applist is empty，no report applist !");
            return;
        }
        StatisContent content = new StatisContent();


        // Any failure in filling, hashing or encrypting is logged and the report is dropped,
        // including a hash shorter than 8 chars, which makes substring throw.
        try {
            Act act = Act.MBSDK_APPLIST;
            String actName = act.toString();

            StatisContentFiller.fillCommon(StatisImpl.getContext(owner), content, actName,
                    StatisImpl.getConfig(owner).getVersion());
            StatisContentFiller.fillExtra(StatisImpl.getContext(owner), content);
            // These are read back after filling, so the key depends only on values that are also
            // sent in the content.
            String act_value = content.get("act");
            String time_value = content.get("time");

            // The key is the first 8 hex chars of the hash of act, time and a fixed suffix.
            String ct = act_value + time_value + "HiidoData";
            String deckey = CipherUtils.hash(ct).toLowerCase().substring(0, 8);
            String encryptedAppList = CipherUtils.encrypt(appList, deckey);
            LogUtil.info(StatisImpl.class, "applist length is %d", encryptedAppList.length());
            content.putLong("uid", uid);
            content.put("type", type);
            content.put("applist", encryptedAppList);
            content.put("applist2", appList2);
            StatisImpl.reportAct(owner, act,
                    content, false, false, true);
        } catch (Throwable t) {

            LogUtil.error(StatisImpl.class, "encrypt exception %s", t);

        }


    }
}
