/*
 * Holds one lazily built instance of each of seven pluggable editor components (log, ad, service,
 * dialog factory, image picker, segment filter, event tracker), created from the entries of the
 * DavinciOption passed to configure. Each getter first returns its cached volatile field without
 * locking; on a miss it takes the companion lock, checks again, and builds the instance with
 * newInstance on the option's entry. Until configure has run, every getter returns null and caches
 * nothing. configure swaps the option and clears all seven caches under the same lock, so later
 * calls rebuild from the new option.
 */
package com.dralavo.davinci.editor

import app.editor.api.DavinciApi
import com.dralavo.davinci.BitmapFilter
import com.dralavo.davinci.DavinciAd
import com.dralavo.davinci.DavinciLog
import com.dralavo.davinci.DavinciOption
import com.dralavo.davinci.DialogFactory
import com.dralavo.davinci.EventTracker
import com.dralavo.davinci.FragmentRouter
import kotlin.jvm.JvmStatic

/**
 * Only the companion is used; the class has no instance members.
 */
class DavinciComponents {
    companion object {
        @Volatile
        private var segment: BitmapFilter? = null // 分割设计器
        @Volatile
        private var statistic: EventTracker? = null // 统计代理
        @Volatile
        private var dialogFactory: DialogFactory? = null // 提示框代理
        @Volatile
        private var imagePicker: FragmentRouter? = null // 选择图片路由
        /**
         * Written only inside configure under the companion lock, and read under that same lock by
         * every getter that builds a component.
         */
        private var option: DavinciOption? = null
        @Volatile
        private var service: DavinciApi? = null // DavinciApi
        @Volatile
        private var log: DavinciLog? = null
        @Volatile
        private var ad: DavinciAd? = null // 广告代理

        @JvmStatic fun getLog(): DavinciLog? {
            // Reads the volatile field once into a local so the check and the return use the same
            // value without taking the lock.
            var temp: DavinciLog? = log
            if (temp != null) {
                return temp
            }
            // A second caller that passes the unlocked check waits here and takes the instance
            // the first one stored.
            synchronized(this) {
                // Re-checks under the lock because another thread may have built and stored the
                // log while this one waited.
                if (log != null) {
                    return log
                }
                // Reading option under the lock configure writes it with means the build uses the
                // current option, not one that a concurrent configure is replacing.
                var lo = option
                if (lo != null) {
                    try {
                        // Any exception from newInstance is rethrown as a RuntimeException naming
                        // the entry, and the field stays null so a later call tries again.
                        temp = lo.davinciLog.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${lo.davinciLog} failed!")
                    }
                    DavinciComponents.log = temp
                }
            }
            // Example: getLog() before configure returns null; after configure(opt) the first call
            // builds an instance, and every later call returns that same one until configure runs
            // again.
            return log
        }

        /**
         * Unlike getLog, the davinciAd entry is nullable: when it is null, temp stays null, ad
         * remains unset, and every call goes through the lock again and returns null.
         */
        @JvmStatic fun getAd(): DavinciAd? {
            var temp: DavinciAd? = ad
            if (temp != null) {
                return temp
            }
            synchronized(this) {
                if (ad != null) {
                    return ad
                }
                var lo = option
                if (lo != null) {
                    try {
                        temp = lo.davinciAd?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${lo.davinciAd} failed!")
                    }
                    // configure clears ad, so the next call rebuilds it from the new option.
                    DavinciComponents.ad = temp
                }
            }
            return ad
        }

        @JvmStatic fun getOption(): DavinciOption? {
            // Returns the option last passed to configure, or null before the first call; no
            // component is built here.
            return option
        }

        @JvmStatic fun getService(): DavinciApi? {
            var temp: DavinciApi? = service
            if (temp != null) {
                return temp
            }
            synchronized(this) {
                if (service != null) {
                    return service
                }
                var lo = option
                if (lo != null) {
                    try {
                        // Like davinciLog and dialogFactory, the davinciService entry is used
                        // without a null check; a failure leaves service null and the next call
                        // retries.
                        temp = lo.davinciService.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${lo.davinciService} failed!")
                    }
                    DavinciComponents.service = temp
                }
            }
            return service
        }

        @JvmStatic fun getDialogFactory(): DialogFactory? {
            var temp: DialogFactory? = dialogFactory
            if (temp != null) {
                return temp
            }
            synchronized(this) {
                if (dialogFactory != null) {
                    return dialogFactory
                }
                var lo = option
                if (lo != null) {
                    try {
                        temp = lo.dialogFactory.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${lo.dialogFactory} failed!")
                    }
                    DavinciComponents.dialogFactory = temp
                }
            }
            return dialogFactory
        }

        /**
         * 路由组件，只要提供一个路由器就行
         */
        @JvmStatic fun getImagePicker(): FragmentRouter? {
             var temp: FragmentRouter? = imagePicker
            if (temp != null) {
                return temp
            }
            synchronized(this) {
                if (imagePicker != null) {
                    return imagePicker
                }
                var lo = option
                if (lo != null) {
                    try {
                        // A null imagePicker entry leaves the router unset, so getImagePicker
                        // returns null on every call for that option.
                        temp = lo.imagePicker?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${lo.imagePicker} failed!")
                    }
                    DavinciComponents.imagePicker = temp
                }
            }
            return imagePicker
        }

        /**
         * 图像分割组件
         */
        @JvmStatic fun getSegment(): BitmapFilter? {
            var temp: BitmapFilter? = segment
            if (temp != null) {
                return temp
            }
            synchronized(this) {
                if (segment != null) {
                    return segment
                }
                var lo = option
                if (lo != null) {
                    try {
                        // segmentClass is optional; without it getSegment returns null and retries
                        // the lock on each call.
                        temp = lo.segmentClass?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${lo.segmentClass} failed!")
                    }
                    DavinciComponents.segment = temp
                }
            }
            return segment
        }

        /**
         * 事件统计组件
         */
        @JvmStatic fun getStatistic(): EventTracker? {
            var temp: EventTracker? = statistic
            if (temp != null) {
                return temp
            }
            synchronized(this) {
                if (statistic != null) {
                    return statistic
                }
                var lo = option // 必须要有option才能获取到 statistic!
                if (lo != null) {
                    try {
                        temp = lo.statisticClass?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${lo.statisticClass} failed!")
                    }
                    DavinciComponents.statistic = temp
                }
            }
            return statistic
        }

        /**
         * 配置设计器，将对组件进行重新初始化
         */
        @JvmStatic fun configure(option: DavinciOption) {
            synchronized(this) {
                // Getters build under this same lock, so a build from the previous option finishes
                // before the reset and cannot be stored after it.
                DavinciComponents.option = option
                // Clearing every cache makes each getter rebuild from the new option on its next
                // call; instances already handed to callers keep working as they are.
                DavinciComponents.segment = null
                DavinciComponents.statistic = null
                DavinciComponents.dialogFactory = null
                DavinciComponents.imagePicker = null
                DavinciComponents.service = null
                DavinciComponents.log = null
                DavinciComponents.ad = null
            }
        }
    }
}
