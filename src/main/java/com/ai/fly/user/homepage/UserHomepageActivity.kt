package com.ai.fly.user.homepage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.VelocityTracker
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.user.R
import com.bi.basesdk.util.ScreenUtils
import tv.athena.util.DimensionUtils
import kotlin.math.absoluteValue

class UserHomepageActivity : BizBaseActivity() {

    lateinit var userHomepageFragment: UserHomepageFragment
    var downRawX = 0f
    var downRawY = 0f
    var swipeStarted = false
    var swipeFinished = false
    var movedBeyondSlop = false
    var edgeMargin = 0
    var velocityTracker: VelocityTracker = VelocityTracker.obtain()
    /** screen using width*/
    var edgeLimit = ScreenUtils.getInstance().getWindowWidth() - edgeMargin

    companion object {
        fun start(activity: Activity, uid: Long?) {
            activity.startActivity(Intent(activity, UserHomepageActivity::class.java).apply {
                putExtra("ext_uid", uid)
            })
            activity.overridePendingTransition(R.anim.slide_enter_from_right, R.anim.activity_anim_null)
        }
    }

    override fun requestActivityFeature(): Int {
        return 192
    }

    override fun getLayoutId(): Int {
        return R.layout.user_home_page_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        if (savedInstanceState == null) {
            userHomepageFragment = UserHomepageFragment.newInstance(false)
            supportFragmentManager?.beginTransaction()?.replace(
                R.id.user_page_fl,
                userHomepageFragment,
                UserHomepageFragment::class.java.simpleName
            )?.commitAllowingStateLoss()
        } else {
            supportFragmentManager?.findFragmentByTag(UserHomepageFragment::class.java.simpleName)?.also {
                userHomepageFragment = it as UserHomepageFragment
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return handleSwipeTouch(ev) || super.dispatchTouchEvent(ev)
    }

    // Tracks a rightward swipe and finishes the activity once it is fast or far enough.
    fun handleSwipeTouch(event: MotionEvent): Boolean {
        // A zero downRawX means no gesture is being tracked, so whatever event arrives first sets
        // the origin, even if it is not ACTION_DOWN.
        if (downRawX == 0f) {
            downRawX = event.rawX
            downRawY = event.rawY
        }
        velocityTracker.apply {
            addMovement(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                swipeStarted = false
                swipeFinished = false
                movedBeyondSlop = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // After finish() has run, the closing UP is turned into CANCEL so that the views
                // below do not treat it as a click.
                if (swipeFinished) {
                    event.action = MotionEvent.ACTION_CANCEL
                }
                downRawX = 0f
                downRawY = 0f
                swipeStarted = false
                swipeFinished = false
                movedBeyondSlop = false
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker.apply {
                    computeCurrentVelocity(1000)
                    val touchSlop = DimensionUtils.dpToPx(this@UserHomepageActivity, 15f)
                    val dvX = (event.rawX - downRawX).absoluteValue
                    val dvY = (event.rawY - downRawY).absoluteValue
                    // check weather swipe beyond slop.
                    if (!isOutsideEdgeZone(downRawX) && xVelocity.absoluteValue > 100 && (dvX > touchSlop || dvY > touchSlop)) {
                        // A swipe can begin only on the first move past the slop; once
                        // movedBeyondSlop is set, a gesture that started vertically cannot turn
                        // into a swipe. The move must be mostly horizontal (|vy/vx| < 0.8) and to
                        // the right.
                        if (!movedBeyondSlop && !swipeStarted && (yVelocity / xVelocity).absoluteValue < 0.8) {
                            // ask the fragment whether a swipe may start at this point
                            if (fragmentHandlesTouch(event.rawX, event.rawY) && xVelocity > 0) {
                                swipeStarted = true
                            }
                        }
                        movedBeyondSlop = true
                    }
                    // check weather out end point.
                    if (swipeStarted && !swipeFinished
                        && (xVelocity > 1000 && event.rawX - downRawX > 0 && (yVelocity / xVelocity).absoluteValue < 0.6
                                || (event.rawX - downRawX) > (ScreenUtils.getInstance().getWindowWidth() / 10))
                    ) {
                        swipeFinished = true
                        finish()
                    }
                }
            }
        }
        // Returning true stops the rest of the gesture from reaching the views while the swipe is
        // active.
        return swipeStarted
    }

    fun isOutsideEdgeZone(x: Float): Boolean {
        return x < edgeMargin || x > edgeLimit
    }

    fun fragmentHandlesTouch(rawX: Float, rawY: Float): Boolean {
        return userHomepageFragment.canSwipeBack(rawX, rawY)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left)
    }

    override fun onDestroy() {
        velocityTracker.recycle()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded by hand, so userHomepageFragment must already be set; if it is
        // not, a lateinit exception is thrown.
        userHomepageFragment.onActivityResult(requestCode, resultCode, data)
    }
}
