/*
 * Sends user and system app list strings as an MBSDK_RECENT_APPLIST act, both encrypted with one
 * key built from the act and time that the common filler writes into the content. fillCommon must
 * run before the key is made, since the key reads those fields back.
 */
package com.belviren.hiidostatis.defs;

import com.belviren.hiidostatis.api.StatisContent;
import com.belviren.hiidostatis.defs.obj.Act;
import com.belviren.hiidostatis.inner.implementation.StatisContentFiller;
import com.belviren.hiidostatis.inner.util.cipher.CipherUtils;
import com.belviren.hiidostatis.inner.util.log.LogUtil;

class RecentAppListReportTask implements Runnable {
    public long uid;
    public String userApp;
    public String systemApp;
    public StatisImpl owner;

    @Override
    public void run() {
        // Skips only when both lists are empty; a missing list is later encrypted as an empty
        // string so both fields are still sent.
        if ((userApp == null || userApp.length() == 0) &&
                (systemApp == null || systemApp.length() == 0)) {
            LogUtil.warn(StatisApiImpl.class, "applist is empty，no report applist !");
            return;
        }
        StatisContent content = new StatisContent();


        // Any exception from filling, hashing or encryption is caught and logged, and nothing is
        // reported.
        try {
            Act act = Act.MBSDK_RECENT_APPLIST;
            String actName = act.toString();

            StatisContentFiller.fillCommon(StatisImpl.getContext(owner), content, actName,
                    StatisImpl.getConfig(owner).getVersion());
            StatisContentFiller.fillExtra(StatisImpl.getContext(owner), content);
            String act_value = content.get("act");
            String time_value = content.get("time");

            // The key is the first 8 hex chars of the hash of act, time and a fixed suffix.
            String ct = act_value + time_value + "HiidoData";
            String deckey = CipherUtils.hash(ct).toLowerCase().substring(0, 8);
            content.putLong("uid", uid);
            String encryptedAppList = CipherUtils.encrypt(userApp != null? userApp : "", deckey);
            content.put("userapp", encryptedAppList);
            content.put("systemapp", CipherUtils.encrypt(systemApp != null? systemApp : "", deckey));
            // Logs only the encrypted length of the user list, tagged with StatisApiImpl.
            LogUtil.info(StatisApiImpl.class, "applist length is %d", encryptedAppList.length());
            StatisImpl.reportAct(owner, act,
                    content, false, false, true);
        } catch (Throwable t) {

            LogUtil.error(StatisApiImpl.class, "encrypt exception %s", t);

        }


    }
}
