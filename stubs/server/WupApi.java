/*
 * Stand-in for the app's servers: the WUP/JCE RPC side (POST / with the servants vfui,
 * mvui and commui). A request is decoded with the project's own UniPacket and JCE structs ("tReq"),
 * the function computes its answer from the request and the store, and the answer goes back as the
 * app's converters read it: return code under "" and the struct under "tRsp".
 */
package server;

import com.ai.fly.base.wup.VF.CommentInfoReq;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.base.wup.VF.FavorMomentListReq;
import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.MaterRecordWrap;
import com.ai.fly.base.wup.VF.MaterialRecordListReq;
import com.ai.fly.base.wup.VF.MaterialRecordListRsp;
import com.ai.fly.base.wup.VF.MomListByCateReq;
import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomUserInfo;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.ai.fly.base.wup.VF.Notification;
import com.ai.fly.base.wup.VF.NotificationAmountReq;
import com.ai.fly.base.wup.VF.NotificationAmountRsp;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.ai.fly.base.wup.VF.PopMsgBase;
import com.ai.fly.base.wup.VF.PopMsgReq;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.ai.fly.base.wup.VF.PostCommentReq;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.PostMaterialRecordReq;
import com.ai.fly.base.wup.VF.PostMaterialRecordRsp;
import com.ai.fly.base.wup.VF.PostMomentFavorReq;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentReq;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.UserBase;
import com.ai.fly.base.wup.VF.UserInfoReq;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.base.wup.ZCOMM.STSRsp;
import com.bi.musicstore.music.ZCOMM.Music;
import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenu;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.PostMusicReq;
import com.bi.musicstore.music.ZCOMM.PostMusicRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class WupApi {

    private static final int PAGE = 10;

    private final ContentStore store;
    private final Gson gson = new Gson();

    WupApi(ContentStore store) {
        this.store = store;
    }

    StandInServer.Response call(byte[] body) {
        UniPacket request = new UniPacket();
        request.setEncodeName("UTF-8");
        request.decode(body);
        UniPacket answer = new UniPacket();
        answer.useVersion3();
        answer.setEncodeName("UTF-8");
        answer.setServantName(request.getServantName());
        answer.setFuncName(request.getFuncName());
        JceStruct rsp = null;
        int code = 0;
        switch (request.getFuncName()) {
            case "doLaunch": {
                LaunchReq req = request.getByClass("tReq", new LaunchReq());
                String country = req.tId != null && !req.tId.sCountry.isEmpty() ? req.tId.sCountry
                        : ContentStore.text(store.list("locations").get(0).getAsJsonObject(), "country_code");
                rsp = new LaunchRsp(country.toUpperCase(Locale.ROOT));
                break;
            }
            case "getPopMsg": {
                // Each pop-up message goes to a device at most iShowTimes times; the first one due is tPopMsg.
                PopMsgReq req = request.getByClass("tReq", new PopMsgReq());
                String device = req.tId == null ? "" : req.tId.sGuid;
                PopMsgRsp pop = new PopMsgRsp();
                pop.vPopMsg = new ArrayList<>();
                synchronized (store) {
                    for (JsonObject each : store.find("pop_msgs", item -> true)) {
                        JsonObject shown = each.has("shown") ? each.getAsJsonObject("shown") : new JsonObject();
                        long times = ContentStore.number(shown, device);
                        if (times < ContentStore.number(each, "iShowTimes")) {
                            shown.addProperty(device, times + 1);
                            each.add("shown", shown);
                            pop.vPopMsg.add(gson.fromJson(ContentStore.published(each), PopMsgBase.class));
                        }
                    }
                }
                pop.tPopMsg = pop.vPopMsg.isEmpty() ? null : pop.vPopMsg.get(0);
                rsp = pop;
                break;
            }
            case "login": {
                // An account is its login method and open id: the first login makes it (iNew 1), each login gets a new token.
                LoginReq req = request.getByClass("tReq", new LoginReq());
                LoginRsp login = new LoginRsp();
                if (req.sOpenId == null || req.sOpenId.isEmpty()) {
                    code = -1;
                    login.sMsg = "no open id";
                } else {
                    synchronized (store) {
                        String account = req.iLoginMethod + "/" + req.sOpenId;
                        List<JsonObject> found = store.find("users", each -> account.equals(ContentStore.text(each, "account")));
                        JsonObject user = found.isEmpty() ? null : found.get(0);
                        login.iNew = user == null ? 1 : 0;
                        if (user == null) {
                            UserBase base = new UserBase();
                            base.lUid = store.newId();
                            base.sNickname = "user " + base.lUid;
                            user = gson.toJsonTree(base).getAsJsonObject();
                            user.addProperty("account", account);
                            store.add("users", user);
                        }
                        login.sToken = UUID.randomUUID().toString();
                        user.addProperty("token", login.sToken);
                        login.tProfile = new UserProfile();
                        login.tProfile.tBase = gson.fromJson(user, UserBase.class);
                    }
                }
                rsp = login;
                break;
            }
            case "getUserInfo": {
                UserInfoReq req = request.getByClass("tReq", new UserInfoReq());
                long uid = req.lUid > 0 ? req.lUid : req.tId == null ? 0 : req.tId.lUid;
                List<JsonObject> found = store.find("users", each -> ContentStore.number(each, "lUid") == uid);
                UserInfoRsp info = new UserInfoRsp();
                if (found.isEmpty()) {
                    code = -1;
                } else {
                    info.tProfile = new UserProfile();
                    info.tProfile.tBase = gson.fromJson(found.get(0), UserBase.class);
                }
                rsp = info;
                break;
            }
            case "setUserInfo": {
                // Only the signed-in user (uid and token of the login) changes their own name, icon and gender.
                SetUserInfoReq req = request.getByClass("tReq", new SetUserInfoReq());
                List<JsonObject> found = signedIn(req.tId);
                SetUserInfoRsp set = new SetUserInfoRsp();
                if (found.isEmpty() || req.tBase == null) {
                    code = -1;
                    set.sMsg = "not signed in";
                } else {
                    synchronized (store) {
                        JsonObject user = found.get(0);
                        if (req.tBase.sNickname != null && !req.tBase.sNickname.isEmpty()) {
                            user.addProperty("sNickname", req.tBase.sNickname);
                        }
                        if (req.tBase.sIcon != null && !req.tBase.sIcon.isEmpty()) {
                            user.addProperty("sIcon", req.tBase.sIcon);
                        }
                        user.addProperty("eGender", req.tBase.eGender);
                        set.tBase = gson.fromJson(user, UserBase.class);
                    }
                }
                rsp = set;
                break;
            }
            case "logout": {
                LogoutReq req = request.getByClass("tReq", new LogoutReq());
                synchronized (store) {
                    for (JsonObject user : signedIn(req.tId)) {
                        user.remove("token");
                    }
                }
                rsp = new LogoutRsp();
                break;
            }
            case "postMaterialRecord": {
                // The signed-in user's made templates; each record gets an id, its owner and (if unset) the time.
                PostMaterialRecordReq req = request.getByClass("tReq", new PostMaterialRecordReq());
                List<JsonObject> found = signedIn(req.tId);
                PostMaterialRecordRsp posted = new PostMaterialRecordRsp();
                if (found.isEmpty()) {
                    code = -1;
                    posted.sMsg = "not signed in";
                } else if (req.vRec != null) {
                    for (MaterRecordWrap record : req.vRec) {
                        record.lId = store.newId();
                        record.lUid = req.tId.lUid;
                        record.lMakeTime = record.lMakeTime > 0 ? record.lMakeTime : System.currentTimeMillis() / 1000;
                        store.add("material_records", gson.toJsonTree(record).getAsJsonObject());
                    }
                }
                rsp = posted;
                break;
            }
            case "getMaterialRecordList": {
                MaterialRecordListReq req = request.getByClass("tReq", new MaterialRecordListReq());
                MaterialRecordListRsp list = new MaterialRecordListRsp();
                list.vRec = new ArrayList<>();
                if (signedIn(req.tId).isEmpty()) {
                    code = -1;
                    list.sMsg = "not signed in";
                } else {
                    List<JsonObject> records = store.find("material_records", each -> ContentStore.number(each, "lUid") == req.tId.lUid);
                    records.sort((a, b) -> Long.compare(ContentStore.number(b, "lMakeTime"), ContentStore.number(a, "lMakeTime")));
                    int from = (int) Math.min(Math.max(req.lNextId, 0), records.size());
                    for (JsonObject each : records.subList(from, Math.min(from + PAGE, records.size()))) {
                        list.vRec.add(gson.fromJson(each, MaterRecordWrap.class));
                    }
                    list.lNextId = next(records, req.lNextId);
                }
                rsp = list;
                break;
            }
            case "getNotificationList": {
                // A user's notices (and those to everyone, "to" 0), newest first; listing them marks them read.
                NotificationListReq req = request.getByClass("tReq", new NotificationListReq());
                long uid = req.tId == null ? 0 : req.tId.lUid;
                NotificationListRsp list = new NotificationListRsp();
                list.vNotification = new ArrayList<>();
                synchronized (store) {
                    List<JsonObject> notices = notices(uid, req.iOnlyUnread == 1);
                    int from = (int) Math.min(Math.max(req.lNextId, 0), notices.size());
                    for (JsonObject each : notices.subList(from, Math.min(from + PAGE, notices.size()))) {
                        list.vNotification.add(gson.fromJson(each, Notification.class));
                        readBy(each).add(uid);
                    }
                    list.lNextId = next(notices, req.lNextId);
                }
                rsp = list;
                break;
            }
            case "getNotificationAmount": {
                NotificationAmountReq req = request.getByClass("tReq", new NotificationAmountReq());
                NotificationAmountRsp amount = new NotificationAmountRsp();
                amount.iAmount = notices(req.tId == null ? 0 : req.tId.lUid, true).size();
                rsp = amount;
                break;
            }
            case "getMultiLangList": {
                MultiLangRsp languages = new MultiLangRsp();
                languages.vMultiLang = new ArrayList<>();
                for (JsonElement each : store.list("languages")) {
                    languages.vMultiLang.add(gson.fromJson(each, MultiLangBase.class));
                }
                languages.bBtnVisible = languages.vMultiLang.size() > 1;
                rsp = languages;
                break;
            }
            case "getMomentList": {
                MomentListReq req = request.getByClass("tReq", new MomentListReq());
                List<JsonObject> moments = store.find("moments", each -> req.iType == 0 || ContentStore.number(each, "iType") == req.iType);
                MomentListRsp list = new MomentListRsp();
                list.vMomWrap = moments(moments, req.lNextId);
                list.lNextId = next(moments, req.lNextId);
                rsp = list;
                break;
            }
            case "getMomListByCate": {
                MomListByCateReq req = request.getByClass("tReq", new MomListByCateReq());
                List<JsonObject> moments = store.find("moments", each -> ContentStore.number(each, "iCate") == req.iCate);
                List<JsonObject> categories = store.find("moment_categories", each -> ContentStore.number(each, "iCate") == req.iCate);
                MomListByCateRsp list = new MomListByCateRsp();
                list.sTitle = categories.isEmpty() ? "" : ContentStore.text(categories.get(0), "sTitle");
                list.sDesc = categories.isEmpty() ? "" : ContentStore.text(categories.get(0), "sDesc");
                list.vMomWrap = moments(moments, req.lNextId);
                list.lNextId = next(moments, req.lNextId);
                rsp = list;
                break;
            }
            case "getFavorMomentList": {
                FavorMomentListReq req = request.getByClass("tReq", new FavorMomentListReq());
                String user = req.tId == null ? "" : req.tId.lUid + "/" + req.tId.sGuid;
                List<JsonObject> moments = store.find("moments", each -> each.has("favored_by")
                        && each.getAsJsonArray("favored_by").contains(gson.toJsonTree(user)));
                FavorMomentListRsp list = new FavorMomentListRsp();
                list.vMomWrap = moments(moments, req.lNextId);
                list.lNextId = next(moments, req.lNextId);
                rsp = list;
                break;
            }
            case "getMomentDetail": {
                MomentDetailReq req = request.getByClass("tReq", new MomentDetailReq());
                List<JsonObject> found = store.find("moments", each -> ContentStore.number(each, "lMomId") == req.lMomId);
                MomentDetailRsp detail = new MomentDetailRsp();
                if (found.isEmpty()) {
                    code = -1;
                    detail.sMsg = "no moment " + req.lMomId;
                } else {
                    detail.tMomWrap = moment(found.get(0));
                }
                rsp = detail;
                break;
            }
            case "postMoment": {
                PostMomentReq req = request.getByClass("tReq", new PostMomentReq());
                MomentWrap moment = new MomentWrap();
                moment.lMomId = store.newId();
                moment.lUid = req.tId == null ? 0 : req.tId.lUid;
                moment.sGuid = req.tId == null ? "" : req.tId.sGuid;
                moment.iType = req.iType;
                moment.sMaterialId = req.sMaterialId;
                moment.sMaterialType = req.sMaterialType;
                moment.tVideo = req.tVideo;
                moment.tMusic = req.tMusic;
                moment.tMaterialInfo = req.tMaterialInfo;
                moment.tUserInfo = new MomUserInfo();
                moment.tUserInfo.sNickname = "user " + moment.lUid;
                JsonObject stored = gson.toJsonTree(moment).getAsJsonObject();
                store.add("moments", stored);
                PostMomentRsp posted = new PostMomentRsp();
                posted.tMomWrap = moment;
                rsp = posted;
                break;
            }
            case "postMomentFavor": {
                PostMomentFavorReq req = request.getByClass("tReq", new PostMomentFavorReq());
                String user = req.tId == null ? "" : req.tId.lUid + "/" + req.tId.sGuid;
                List<JsonObject> found = store.find("moments", each -> ContentStore.number(each, "lMomId") == req.lMomId);
                PostMomentFavorRsp favor = new PostMomentFavorRsp();
                if (found.isEmpty()) {
                    code = -1;
                    favor.sMsg = "no moment " + req.lMomId;
                } else {
                    synchronized (store) {
                        JsonObject moment = found.get(0);
                        if (!moment.has("favored_by")) {
                            moment.add("favored_by", new JsonArray());
                        }
                        JsonArray favoredBy = moment.getAsJsonArray("favored_by");
                        boolean favored = favoredBy.contains(gson.toJsonTree(user));
                        if (req.iOp == 1 && !favored) {
                            favoredBy.add(user);
                        } else if (req.iOp != 1 && favored) {
                            favoredBy.remove(gson.toJsonTree(user));
                        }
                        if (req.iOp == 1 && !favored) {
                            notify(ContentStore.number(moment, "lUid"), req.tId == null ? 0 : req.tId.lUid, req.lMomId, 0, "liked your video");
                        }
                        if (favored != (req.iOp == 1)) {
                            moment.addProperty("iFavorNum", ContentStore.number(moment, "iFavorNum") + (req.iOp == 1 ? 1 : -1));
                        }
                    }
                }
                rsp = favor;
                break;
            }
            case "removeMoment": {
                RemoveMomentReq req = request.getByClass("tReq", new RemoveMomentReq());
                long uid = req.tId == null ? 0 : req.tId.lUid;
                RemoveMomentRsp removed = new RemoveMomentRsp();
                if (!store.remove("moments", each -> ContentStore.number(each, "lMomId") == req.lMomId && ContentStore.number(each, "lUid") == uid)) {
                    code = -1;
                    removed.sMsg = "no moment " + req.lMomId + " of user " + uid;
                }
                rsp = removed;
                break;
            }
            case "getSTS": {
                // Upload grants: a fresh object name on the stand-in OSS host (StandInServer takes the PUT), served by the CDN.
                STSRsp sts = new STSRsp();
                sts.sAccessKeyId = "stand-in";
                sts.sAccessKeySecret = UUID.randomUUID().toString();
                sts.sSecurityToken = UUID.randomUUID().toString();
                sts.sEndpoint = "http://oss.example";
                sts.sBucketName = "uploads";
                sts.sFilename = "oss" + store.newId();
                sts.sDomain = ContentStore.CDN + "cdn/uploads";
                rsp = sts;
                break;
            }
            case "getMusicMenu": {
                MusicMenuRsp menu = new MusicMenuRsp();
                menu.vMenu = new ArrayList<>();
                for (JsonElement each : store.list("music_menus")) {
                    menu.vMenu.add(gson.fromJson(ContentStore.published(each), MusicMenu.class));
                }
                rsp = menu;
                break;
            }
            case "getMusicList": {
                MusicListReq req = request.getByClass("tReq", new MusicListReq());
                List<JsonObject> music = store.find("music", each -> ContentStore.number(each, "iType") == req.iType);
                MusicListRsp list = new MusicListRsp();
                list.vMusic = music(music.subList((int) Math.min(Math.max(req.lNextId, 0), music.size()), (int) Math.min(Math.max(req.lNextId, 0) + PAGE, music.size())));
                list.lNextId = next(music, req.lNextId);
                rsp = list;
                break;
            }
            case "searchMusic": {
                SearchMusicReq req = request.getByClass("tReq", new SearchMusicReq());
                SearchMusicRsp found = new SearchMusicRsp();
                found.vMusic = music(store.find("music", each -> req.sKeyword != null && !req.sKeyword.isEmpty()
                        && ContentStore.matches(each, req.sKeyword, "sName", "sSinger")));
                rsp = found;
                break;
            }
            case "postMusic": {
                PostMusicReq req = request.getByClass("tReq", new PostMusicReq());
                Music music = req.tMusic == null ? new Music() : req.tMusic;
                music.lId = store.newId();
                JsonObject stored = gson.toJsonTree(music).getAsJsonObject();
                stored.addProperty("iType", ContentStore.number(store.object("music_posted"), "iType"));
                store.add("music", stored);
                rsp = new PostMusicRsp();
                break;
            }
            case "getCommentList": {
                CommentInfoReq req = request.getByClass("tReq", new CommentInfoReq());
                List<JsonObject> comments = store.find("comments", each -> ContentStore.number(each, "lMomId") == req.lMomId);
                CommentInfoRsp list = new CommentInfoRsp();
                list.vComment = new ArrayList<>();
                int from = (int) Math.min(Math.max(req.lNextId, 0), comments.size());
                for (JsonObject each : comments.subList(from, Math.min(from + PAGE, comments.size()))) {
                    list.vComment.add(gson.fromJson(each, CommentWrap.class));
                }
                list.lNextId = next(comments, req.lNextId);
                rsp = list;
                break;
            }
            case "postComment": {
                PostCommentReq req = request.getByClass("tReq", new PostCommentReq());
                List<JsonObject> moments = store.find("moments", each -> ContentStore.number(each, "lMomId") == req.lMomId);
                PostCommentRsp posted = new PostCommentRsp();
                if (moments.isEmpty() || req.sContent == null || req.sContent.trim().isEmpty()) {
                    code = -1;
                    posted.sMsg = moments.isEmpty() ? "no moment " + req.lMomId : "empty comment";
                } else {
                    CommentWrap comment = new CommentWrap();
                    comment.lCommId = store.newId();
                    comment.lMomId = req.lMomId;
                    comment.lUid = req.tId == null ? 0 : req.tId.lUid;
                    comment.sContent = req.sContent;
                    comment.iPostTime = (int) (System.currentTimeMillis() / 1000);
                    comment.sNickname = "user " + comment.lUid;
                    comment.lParentCommId = req.lParentCommId;
                    comment.lReplyToUid = req.lReplyToUid;
                    store.add("comments", gson.toJsonTree(comment).getAsJsonObject());
                    synchronized (store) {
                        moments.get(0).addProperty("iCommentNum", ContentStore.number(moments.get(0), "iCommentNum") + 1);
                    }
                    notify(ContentStore.number(moments.get(0), "lUid"), comment.lUid, req.lMomId, comment.lCommId, "commented: " + req.sContent);
                    posted.tComment = comment;
                }
                rsp = posted;
                break;
            }
            case "removeComment": {
                RemoveCommentReq req = request.getByClass("tReq", new RemoveCommentReq());
                long uid = req.tId == null ? 0 : req.tId.lUid;
                RemoveCommentRsp removed = new RemoveCommentRsp();
                if (!store.remove("comments", each -> ContentStore.number(each, "lCommId") == req.lCommId && ContentStore.number(each, "lUid") == uid)) {
                    code = -1;
                    removed.sMsg = "no comment " + req.lCommId + " of user " + uid;
                }
                rsp = removed;
                break;
            }
            case "reportEvil": {
                ReportEvilReq req = request.getByClass("tReq", new ReportEvilReq());
                JsonObject report = gson.toJsonTree(req).getAsJsonObject();
                report.addProperty("function", "reportEvil");
                store.add("reports", report);
                rsp = new ReportEvilRsp();
                break;
            }
            case "reportEvent":
            case "reportPushStatus":
            case "reportShareVideo":
            case "reportVideoDownload":
            case "reportVideoPlay":
            case "reportPayLikelihood":
            case "pushBind": {
                // Reports answer with their return code only; the server keeps which report came in.
                JsonObject report = new JsonObject();
                report.addProperty("function", request.getFuncName());
                report.addProperty("servant", request.getServantName());
                report.addProperty("bytes", body.length);
                store.add("reports", report);
                break;
            }
            default:
                code = -404;
                break;
        }
        answer.put("", code);
        if (rsp != null) {
            answer.put("tRsp", rsp);
        }
        return new StandInServer.Response(200, "application/octet-stream", answer.encode());
    }

    private List<JsonObject> signedIn(com.ai.fly.base.wup.VF.UserId id) {
        return id == null || id.sToken == null || id.sToken.isEmpty() ? new ArrayList<>()
                : store.find("users", each -> ContentStore.number(each, "lUid") == id.lUid && id.sToken.equals(ContentStore.text(each, "token")));
    }

    /** A notice to the owner of a moment that another user did something with it. */
    private void notify(long owner, long from, long momentId, long commentId, String message) {
        Notification notice = new Notification();
        notice.lNoticeId = store.newId();
        notice.lUid = from;
        notice.sNickname = "user " + from;
        notice.lMomId = momentId;
        notice.lComId = commentId;
        notice.sMessage = message;
        notice.iPostTime = (int) (System.currentTimeMillis() / 1000);
        JsonObject stored = gson.toJsonTree(notice).getAsJsonObject();
        stored.addProperty("to", owner);
        store.add("notifications", stored);
    }

    private List<JsonObject> notices(long uid, boolean onlyUnread) {
        List<JsonObject> notices = store.find("notifications", each -> {
            long to = ContentStore.number(each, "to");
            return (to == 0 || to == uid) && !(onlyUnread && readBy(each).contains(gson.toJsonTree(uid)));
        });
        notices.sort((a, b) -> Long.compare(ContentStore.number(b, "iPostTime"), ContentStore.number(a, "iPostTime")));
        return notices;
    }

    private static JsonArray readBy(JsonObject notice) {
        if (!notice.has("read_by")) {
            notice.add("read_by", new JsonArray());
        }
        return notice.getAsJsonArray("read_by");
    }

    private ArrayList<MomentWrap> moments(List<JsonObject> items, long nextId) {
        ArrayList<MomentWrap> page = new ArrayList<>();
        int from = (int) Math.min(Math.max(nextId, 0), items.size());
        for (JsonObject each : items.subList(from, Math.min(from + PAGE, items.size()))) {
            page.add(moment(each));
        }
        return page;
    }

    private MomentWrap moment(JsonObject item) {
        return gson.fromJson(ContentStore.published(item), MomentWrap.class);
    }

    private ArrayList<Music> music(List<JsonObject> items) {
        ArrayList<Music> list = new ArrayList<>();
        for (JsonObject each : items) {
            list.add(gson.fromJson(ContentStore.published(each), Music.class));
        }
        return list;
    }

    /** The paging cursor is the index of the next item; -1 when the list is done. */
    private static long next(List<JsonObject> items, long nextId) {
        long next = Math.max(nextId, 0) + PAGE;
        return next >= items.size() ? -1 : next;
    }
}
