/*
 * Chooses the log file: a file in the configured directory named after the current GMT+8 minute.
 * It is replaced when it reaches 4 MB, when the clock passes a deadline about one minute into the
 * next hour or moves backwards, or when the file has disappeared. getFile is called for each write
 * and counts calls, not time, so existence, size and clock are each checked only after a number of
 * calls. updatePath and every new file reset the relevant state.
 */
package com.yy.mobile.util.log.logger.printer.filestrategy;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.logger.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日志文件的创建策略：按时间(精确到分钟)生成文件名，到达检测时间点时重新创建新文件。<br>
 * 如果创建的文件已满4M，也会创建一个新的文件。<br>
 * 即满足上面两个条件的任何一个即可<br>
 */

public class SectionFileStrategy implements IFileStrategy {

    private static final int FILE_SIZE_ONE_M = 1; // 1M

    public static final int SECTION_FILE_SIZE = 4; // 日志文件每个最大4M

    /**
     * Year, 1-based month, day, hour and minute of the current name; setting the year to 0 forces
     * the next name to differ.
     */
    private int[] mTimes = new int[5]; // 上一个日志的创建时间

    private long mLastRenameTime; // 上次文件重命名的时间
    private long mNextRenameCheckTime; // 下次检查是否需要重命名的时间

    private String mCurrentFileName; // 当前创建的文件，其实就是用来与new出来的日志文件比较名字是否相同用
    private File mCurrentFile; // 当前使用的日志文件

    private String mDir; // 日志写入的目录
    private String mFileNamePrefix; // 文件名的前缀
    private String mProcessName; // 进程名称

    private Calendar mCalendar;

    private int mCheckTimeAfterTimes;
    private int mCheckFileSizeAfterTimes;
    private int mCheckFileExistAfterTimes;
    private static final int CHECK_FILE_EXIST_GAP = 150;
    private static final int CHECK_TIME_GAP = 150;

    public SectionFileStrategy() {
        super();
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        mCheckTimeAfterTimes = CHECK_TIME_GAP;
        mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
    }

    /**
     * @description 检查一下文件是否达到了生成新文件的要求
     */
    private void checkFile() {
        // A new file made for size resets the time deadline, so the time check is skipped for that
        // call.
        boolean checkTime = true;
        if (mCheckFileSizeAfterTimes <= 0) {
            // Shifting by 20 yields whole megabytes rounded down: 4,194,303 bytes gives 3, so a
            // rollover needs a full 4,194,304 bytes.
            long size = mCurrentFile.length() >>> 20;// 字节->MB
            if (size >= SECTION_FILE_SIZE) {
                // 文件超过最大文件值直接重新创建文件，停止其他检测
                createNewFile();
                checkTime = false;
            } else {
                // In whole megabytes, size > 1 means at least 2 MB; a 1.9 MB file counts as 1 and
                // waits 300 calls.
                if (size > FILE_SIZE_ONE_M) {
                    // 日志较多但未写满，缩短大小检测的间隔次数
                    mCheckFileSizeAfterTimes = 100;
                } else {
                    // 日志较少，延长大小检测的间隔次数
                    mCheckFileSizeAfterTimes = 300;
                }
            }

        } else {
            mCheckFileSizeAfterTimes--;
        }

        if (checkTime) {
            // Once the countdown reaches zero it stays there, so the clock is read on every call
            // until a new file resets it to CHECK_TIME_GAP.
            if (mCheckTimeAfterTimes > 0) {
                mCheckTimeAfterTimes--;
            } else {
                long currentTime = System.currentTimeMillis();
                // 修复时间有负数的异常情况
                // 手机时间被调整到上次重命名之前时，重新创建文件
                if (currentTime < 0 || currentTime < mLastRenameTime || currentTime > mNextRenameCheckTime) {
                    createNewFile();
                }
            }
        }

    }

    /**
     * @description 创建新文件，如果文件名相同，不会被强制创建
     * @return
     */
    private boolean createNewFile() {
        return createNewFile(false);
    }

    /**
     * @param times
     * @description 获取本次的文件名，需要与上次生成的文件名比较，区分到分钟
     * @return
     */
    private String getLogFileName(int[] times) {
        // A missing name or any differing field means a new name. Equal fields return the cached
        // name, so calls within one minute keep the same file.
        boolean rename = StringUtils.isEmpty(mCurrentFileName);
        if (!rename) {
            if (times[0] != mTimes[0]) {
                rename = true;
            }
            if (times[1] != mTimes[1]) {
                rename = true;
            }
            if (times[2] != mTimes[2]) {
                rename = true;
            }
            if (times[3] != mTimes[3]) {
                rename = true;
            }
            if (times[4] != mTimes[4]) {
                rename = true;
            }
        }

        if (rename) {
            mTimes = times;

            StringBuilder sb = new StringBuilder(mFileNamePrefix);
            sb.append("_").append(mProcessName).append("_");

            // Fields after the year are zero-padded to two digits: month 3 and minute 7 become _03
            // and _07, giving prefix_process_year_MM_DD_HH_mm.txt.
            sb.append(mTimes[0]);
            if (mTimes[1] > 9) {
                sb.append("_").append(mTimes[1]);
            } else {
                sb.append("_0").append(mTimes[1]);
            }

            if (mTimes[2] > 9) {
                sb.append("_").append(mTimes[2]);
            } else {
                sb.append("_0").append(mTimes[2]);
            }

            if (mTimes[3] > 9) {
                sb.append("_").append(mTimes[3]);
            } else {
                sb.append("_0").append(mTimes[3]);
            }

            if (mTimes[4] > 9) {
                sb.append("_").append(mTimes[4]);
            } else {
                sb.append("_0").append(mTimes[4]);
            }

            sb.append(".txt");
            return sb.toString();

        } else {
            return mCurrentFileName;
        }
    }

    /**
     * @param time 毫秒时间
     * @return 0, year <br>
     *         1, month 从0开始，需要+1 <br>
     *         2, day <br>
     *         3, hour <br>
     *         4, minute <br>
     */
    private int[] getTime(long time) {
        int[] res = new int[5];
        mCalendar.setTimeInMillis(time);
        res[0] = mCalendar.get(Calendar.YEAR);
        res[1] = mCalendar.get(Calendar.MONTH) + 1;
        res[2] = mCalendar.get(Calendar.DAY_OF_MONTH);
        res[3] = mCalendar.get(Calendar.HOUR_OF_DAY);
        res[4] = mCalendar.get(Calendar.MINUTE);
        return res;
    }

    @Override
    public File createNewFileForce() {
        // Forcing within the same minute reuses the name but still builds a new File object for
        // the same path.
        createNewFile(true);
        return mCurrentFile;
    }

    @Override
    public File getFile() {

        // 文件不存在时移除后生成新的
        if (null != mCurrentFile) {
            // When a check finds the file gone, clearing the name and zeroing the year makes the
            // code below create a fresh one.
            if (mCheckFileExistAfterTimes > 0) {
                mCheckFileExistAfterTimes--;
            } else {
                if (!mCurrentFile.exists()) {
                    mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;

                    // 文件移除的异常情况，直接移除所有的文件记录，重新创建
                    mCurrentFileName = null;
                    mCurrentFile = null;
                    mTimes[0] = 0;
                }
            }
        }

        if (null == mCurrentFile) {
            // 文件路径不合法，不创建了
            if (Utils.isEmpty(mDir) || Utils.isEmpty(mFileNamePrefix)) {
                throw new RuntimeException("SectionFileStrategy" + "logDir and logName must be not empty!");
            }

            createNewFile();
        }

        checkFile();
        return mCurrentFile;
    }

    @Override
    public void updatePath(String logDir, String logName, String logProcessName) {
        // Only the directory and prefix decide whether anything changes; a new process name alone
        // is ignored and the current file is kept.
        if (Utils.equal(logDir, mDir) && Utils.equal(logName, mFileNamePrefix)) {
            return;
        }

        // 文件路径发生更新，需要重置当前文件状态
        mCurrentFileName = null;
        mCurrentFile = null;

        mDir = logDir;
        mFileNamePrefix = logName;
        mTimes[0] = 0;
        mProcessName = logProcessName;
    }

    /**
     * @description 创建当前时间对应的文件，如果相同的话，返回false，强制的话直接重新创建新文件
     * @return
     */
    private boolean createNewFile(boolean force) {
        long time = System.currentTimeMillis();
        String name = getLogFileName(getTime(time));
        boolean res = createNewFile(name, force);
        if (res) {
            mLastRenameTime = time;
            // The deadline for the time check comes from the creation minute. At minute 45, 61 -
            // 45 = 16, so the deadline is 960,000 ms later, about one minute into the next hour.
            // Minutes run 0 to 59, so the factor is 2 to 61.
            if (61 - mTimes[4] > 0) {
                mNextRenameCheckTime = time + (61 - mTimes[4]) * 60 * 1000;
            } else {
                mNextRenameCheckTime = time + 30 * 60 * 1000;
            }

            mCheckTimeAfterTimes = CHECK_TIME_GAP;
        }
        return res;
    }

    /**
     * @param name
     * @param force
     * @description 创建指定文件名，如果文件名相同，不会被强制创建
     * @return
     */
    private boolean createNewFile(String name, boolean force) {
        if (Utils.equal(name, mCurrentFileName) && !force) {
            return false;
        } else {
            mCurrentFileName = name;
            // 生成新文件
            mCurrentFile = new File(mDir, mCurrentFileName);
            Utils.ensureFileExist(mCurrentFile); // 确保指定的文件存在，如果不存在，尝试创建一下
            // Zero makes the next checkFile measure this file's size at once.
            mCheckFileSizeAfterTimes = 0;

            mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;

            return true;
        }

    }

}
