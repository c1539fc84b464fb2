/*
 * Implements LoginService over the vfui WUP API. login builds its request from the credentials
 * that the AccountManager2 listener last saw succeed. saveUser sets the profile and token in
 * memory, writes them to preferences and posts LoginStateChangeEvent. initUserInfoFromCache
 * restores that state at start, tryAutoLogin refreshes it from the server, and logout clears it.
 * Membership lives only in memory and is set from Play purchases, and the language in getUserId
 * comes from setLangBase when one has been given.
 */
package com.ai.fly.login

import android.app.Activity
import android.content.Context
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.LoginReq
import com.ai.fly.base.wup.VF.LoginRsp
import com.ai.fly.base.wup.VF.LogoutReq
import com.ai.fly.base.wup.VF.LogoutRsp
import com.ai.fly.base.wup.VF.MaterRecordWrap
import com.ai.fly.base.wup.VF.MaterialRecordListReq
import com.ai.fly.base.wup.VF.MaterialRecordListRsp
import com.ai.fly.base.wup.VF.MultiLangBase
import com.ai.fly.base.wup.VF.PostMaterialRecordReq
import com.ai.fly.base.wup.VF.PostMaterialRecordRsp
import com.ai.fly.base.wup.VF.SetUserInfoReq
import com.ai.fly.base.wup.VF.UserBase
import com.ai.fly.base.wup.VF.UserId
import com.ai.fly.base.wup.VF.UserInfoReq
import com.ai.fly.base.wup.VF.UserInfoRsp
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.event.MaterialPostEvent
import com.android.billingclient.api.Purchase
import com.bi.baseapi.user.LoginStateChangeEvent
import com.bi.baseapi.user.LoginStateType
import com.dralavo.arch.repository.FetchPolicy
import com.dralavo.net.wup.converter.WupResult
import com.dralavo.overseaaccount.AccountLoginListener
import com.dralavo.overseaaccount.AccountManager2
import com.dralavo.overseaaccount.entity.AccountLoginResult
import app.profile.MaterialEvent
import data.ApiResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.util.RuntimeInfo
import java.util.ArrayList

/**
 * The app account. The third-party credentials come from the last successful AccountManager2
 * login; the signed-in user (uid, token, profile) is kept in preferences so it survives restarts.
 */
class LoginServiceImpl : ServiceRepository(), LoginService {
    /**
     * Created on first use, so the WUP Retrofit service is built only when a request is first
     * made.
     */
    private val loginApi by lazy { getRetrofit(ServerApiType.WUP).create(LoginRetrofitApi::class.java) }

    /**
     * Volatile because the Rx map callbacks may write these on an io thread while other threads
     * read them.
     */
    @Volatile
    private var userProfile: UserProfile? = null
    @Volatile
    private var token: String = ""
    @Volatile
    private var member = false
    /**
     * Null until setLangBase is called. getUserId then falls back to CommonService's language.
     */
    private var langBase: MultiLangBase? = null
    /**
     * Only successful account results replace this, so a failed later attempt leaves the previous
     * credentials in place.
     */
    private var lastAccountResult: AccountLoginResult? = null

    /** AccountManager2 holds listeners weakly, so this service keeps the reference. */
    private val accountListener = AccountLoginListener { _, result ->
        if (result != null && result.resultCode == AccountLoginResult.ResultCode.SUCCESS) {
            lastAccountResult = result
        }
    }

    init {
        // Registered in init, so credentials from every AccountManager2 login after this service
        // is built are captured.
        AccountManager2.getInstance().addListener(accountListener)
    }

    /**
     * Login state comes from the uid alone. No profile, or a uid of 0 or below, means logged out.
     */
    override fun isLogin(): Boolean = getUid() > 0

    override fun isMember(): Boolean = member

    override fun getUid(): Long = userProfile?.tBase?.lUid ?: 0L

    override fun getUserId(): UserId {
        val commonService = Axis.getService(CommonService::class.java)
        val userId = UserId()
        userId.lUid = getUid()
        userId.sToken = token
        userId.sGuid = commonService?.getGuid() ?: ""
        userId.sVersion = commonService?.getUA() ?: ""
        userId.sCountry = commonService?.getCountry() ?: ""
        // The server's language code wins over the device language. For example, a langBase with
        // sLangCode "pt" gives sLang "pt", and a null code falls through to CommonService.
        userId.sLang = langBase?.sLangCode ?: commonService?.getLanguage() ?: ""
        return userId
    }

    override fun getUserProfile(): UserProfile? = userProfile

    override fun gotoLogin(activity: Activity?, from: String?) {
        LoginActivity.start(activity, from)
    }

    override fun login(from: Int, userName: String?, iconUrl: String?, imageUrl: String?): Observable<WupLoginResult> {
        // The caller starts the login from its own AccountManager2 listener, which may be told of the
        // account before this service's listener: the request is made once every listener has it.
        return Observable.defer {
            // This is read inside defer, so the credentials are those present at subscription, not
            // when login() was called. With no successful account yet, each field is sent as an
            // empty string.
            val account = lastAccountResult
            val req = LoginReq()
            req.iLoginMethod = from
            req.sOpenId = account?.userId ?: ""
            req.sIdToken = account?.token ?: ""
            req.sBusinessToken = account?.facebookExtra?.tokenForBusiness ?: ""
            loginApi.login(req).subscribeOn(Schedulers.io())
        }.subscribeOn(AndroidSchedulers.mainThread()).map { result ->
            val rsp = result.data
            // Success needs both a non-negative code and a profile with a base. For example, code
            // 0 with no tProfile counts as a failure and saves nothing.
            val success = result.code >= 0 && rsp?.tProfile?.tBase != null
            if (success) {
                // The session is saved before needInit is decided, so a user who still needs a
                // nickname is already logged in locally.
                saveUser(rsp!!.tProfile, rsp.sToken)
            }
            // A new user, or one the server knows no name for, first gets the third-party name
            // and avatar (LoginViewModel.initUserInfo).
            val needInit = success && (rsp!!.iNew == 1 || rsp.tProfile.tBase.sNickname.isNullOrEmpty())
            // MaterialEvent is posted here only for a finished login. On the setup path it is
            // posted from setInitUserInfo instead.
            if (success && !needInit) {
                EventBus.getDefault().post(MaterialEvent(userProfile))
            }
            // success is false whenever needInit is true, so callers must check needInitUserInfo
            // before treating false as a failure.
            WupLoginResult(success && !needInit, result.code, rsp?.sMsg, needInit, rsp)
        }
    }

    override fun setInitUserInfo(nickname: String?, iconUrl: String?, mod: Int, loginRsp: LoginRsp?): Observable<Boolean> {
        val base = UserBase()
        // The uid comes from the fresh login response when one is given, and otherwise from the
        // current user.
        base.lUid = loginRsp?.tProfile?.tBase?.lUid ?: getUid()
        base.sNickname = nickname ?: ""
        base.sIcon = iconUrl ?: ""
        val req = SetUserInfoReq()
        req.tBase = base
        req.eMod = mod
        return loginApi.setUserInfo(req).subscribeOn(Schedulers.io()).map { result ->
            val success = result.code >= 0
            if (success) {
                // The existing profile keeps its rank fields and only tBase is replaced, using the
                // server's echo when present and otherwise the sent base. With no profile yet, a
                // blank one is created.
                val profile = userProfile ?: UserProfile()
                profile.tBase = result.data?.tBase ?: base
                // The current token is passed back unchanged, because this call returns no new
                // one.
                saveUser(profile, token)
                EventBus.getDefault().post(MaterialEvent(profile))
            }
            success
        }
    }

    override fun logout(): Observable<LogoutRsp> {
        // Nothing happens until the result is subscribed. After that, doFinally runs on
        // completion, error or disposal, so the local session is cleared even if the subscriber
        // disposes early.
        return loginApi.logout(LogoutReq()).subscribeOn(Schedulers.io()).doFinally {
            // The local account is dropped whatever the server answers.
            AccountManager2.getInstance().logout()
            saveUser(null, "")
            EventBus.getDefault().post(MaterialPostEvent())
        }
    }

    override fun tryAutoLogin() {
        // A cached login is refreshed from the server; a failure keeps the cached profile.
        val uid = getUid()
        if (uid <= 0) return
        getUserInfo(uid).subscribe({ result ->
            val profile = result.data?.tProfile
            // The uid is compared again because the user may have logged out or switched accounts
            // while the request ran. Without this check, a stale answer would overwrite the new
            // session.
            if (profile?.tBase != null && uid == getUid()) {
                saveUser(profile, token)
            }
        }, { })
    }

    /**
     * Restores what saveUser wrote, but without posting LoginStateChangeEvent. A stored uid of 0,
     * as saveUser writes after logout, leaves the service logged out.
     */
    override fun initUserInfoFromCache() {
        val prefs = prefs() ?: return
        val uid = prefs.getLong(KEY_UID, 0L)
        if (uid <= 0) return
        val base = UserBase()
        base.lUid = uid
        base.sNickname = prefs.getString(KEY_NICKNAME, "")
        base.sIcon = prefs.getString(KEY_ICON, "")
        base.eGender = prefs.getInt(KEY_GENDER, 0)
        val profile = UserProfile()
        profile.tBase = base
        profile.iRank = prefs.getInt(KEY_RANK, 0)
        profile.iRankExpiry = prefs.getInt(KEY_RANK_EXPIRY, 0)
        userProfile = profile
        token = prefs.getString(KEY_TOKEN, "") ?: ""
    }

    override fun getUserInfo(uid: Long): Observable<ApiResult<UserInfoRsp>> {
        val req = UserInfoReq()
        req.lUid = uid
        // Unlike the other calls, this goes through the repository's fetch, which wraps the Single
        // into an Observable of ApiResult. tryAutoLogin reads the profile from that result's data.
        return fetch(FetchPolicy.ONLY_NET, null, loginApi.getUserInfo(req))
    }

    override fun getMaterialRecordList(nextId: Long): Observable<MaterialRecordListRsp> {
        val req = MaterialRecordListReq()
        req.lNextId = nextId
        return loginApi.getMaterialRecordList(req).subscribeOn(Schedulers.io())
    }

    override fun postMaterialRecord(records: List<MaterRecordWrap>): Observable<WupResult<PostMaterialRecordRsp>> {
        val req = PostMaterialRecordReq()
        // A new ArrayList, so later changes to the caller's list don't alter the request.
        req.vRec = ArrayList(records)
        return loginApi.postMaterialRecord(req).subscribeOn(Schedulers.io())
    }

    override fun setSubsPurchase(purchases: List<Purchase>?) {
        // The user is a member if any purchase is in the PURCHASED state. Pending purchases don't
        // count, and a null or empty list gives false. Nothing is persisted, so a new instance
        // starts with false.
        member = purchases?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } ?: false
    }

    override fun setLangBase(langBase: MultiLangBase?) {
        this.langBase = langBase
    }

    /**
     * Passing a null profile clears the session: every key is written with its zero or empty
     * value, which initUserInfoFromCache later reads as logged out.
     */
    private fun saveUser(profile: UserProfile?, token: String?) {
        userProfile = profile
        this.token = token ?: ""
        val base = profile?.tBase
        prefs()?.edit()
            ?.putLong(KEY_UID, base?.lUid ?: 0L)
            ?.putString(KEY_NICKNAME, base?.sNickname ?: "")
            ?.putString(KEY_ICON, base?.sIcon ?: "")
            ?.putInt(KEY_GENDER, base?.eGender ?: 0)
            ?.putInt(KEY_RANK, profile?.iRank ?: 0)
            ?.putInt(KEY_RANK_EXPIRY, profile?.iRankExpiry ?: 0)
            ?.putString(KEY_TOKEN, this.token)
            ?.apply()
        // The draft store keeps each user's drafts apart (ObjectBoxServiceImpl.onLoginStateChange).
        Sly.postMessage(LoginStateChangeEvent(if (getUid() > 0) LoginStateType.Logined else LoginStateType.NotLogin))
    }

    /**
     * Null when there is no app context. saveUser then updates memory only, and
     * initUserInfoFromCache returns early.
     */
    private fun prefs() = RuntimeInfo.getAppContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "login_user"
        private const val KEY_UID = "uid"
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_ICON = "icon"
        private const val KEY_GENDER = "gender"
        private const val KEY_RANK = "rank"
        private const val KEY_RANK_EXPIRY = "rank_expiry"
        private const val KEY_TOKEN = "token"
    }
}
