/*
 * Writes formatted log lines to the file a file strategy picks, through a file writer that is
 * rebound whenever that file changes. Each log call formats the message, asks the strategy for the
 * current file, compares it by reference with the file the writer is bound to, rebinds when they
 * differ, then writes. A synchronous flush forces the strategy to start a new file. The listener
 * hears of file switches. Open and write IOExceptions are reported through AndroidPrinter and
 * answered by rebuilding the writer instead of being thrown.
 */
package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

import com.yy.mobile.util.log.logger.Utils;
import com.yy.mobile.util.log.logger.printer.filestrategy.IFileStrategy;
import com.yy.mobile.util.log.logger.printer.filestrategy.SectionFileStrategy;
import com.yy.mobile.util.log.logger.printer.transformation.GeneralTransformation;
import com.yy.mobile.util.log.logger.printer.transformation.ILogTransformation;
import com.yy.mobile.util.log.logger.printer.writer.AbstractFileWriter;
import com.yy.mobile.util.log.logger.printer.writer.BufferedFileWriter;
import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public class LocalFilePrinter implements IPrinter {

    private static final String TAG = "LocalFilePrinter";

    private IFileStrategy mFileStrategy;
    private AbstractFileWriter mWiter;
    /**
     * The file the writer is bound to; it is compared by identity with what the strategy returns,
     * and it is null after a failed open, so the next log call tries to open again.
     */
    private File mCurruntLogFile; // 当前正在使用的日志文件
    private ILogTransformation mLogTransformer;
    private IPrinterListener mListener;

    public LocalFilePrinter() {
        this(null, null, null);
    }

    /**
     * Any null argument gets a default: sectioned files, a buffered writer and the general
     * formatting. The public constructor therefore gets all three defaults.
     */
    private LocalFilePrinter(IFileStrategy fileStrategy, AbstractFileWriter writer,
        ILogTransformation logTransformation) {
        super();
        if (null == fileStrategy) {
            mFileStrategy = new SectionFileStrategy();
        } else {
            mFileStrategy = fileStrategy;
        }
        if (null == writer) {
            mWiter = new BufferedFileWriter();
        } else {
            mWiter = writer;
        }
        if (null == logTransformation) {
            mLogTransformer = new GeneralTransformation();
        } else {
            mLogTransformer = logTransformation;
        }
    }

    private File createNewFile() {
        return mFileStrategy.createNewFileForce();
    }

    private boolean ensureFileExist(File file) {
        return Utils.ensureFileExist(file);
    }

    /**
     * Creates the file if it is absent and opens a new Writer on it. On IOException the strategy
     * is forced to make a fresh file and one more open is tried. The writer is swapped only if an
     * open succeeded, so after two failures the old Writer stays while mCurruntLogFile is null.
     */
    private void updateNewFile(File file) {
        if (null == file) {
            return;
        }

        Writer writer = null;
        try {
            ensureFileExist(file);
            mCurruntLogFile = file;
            writer = mWiter.createWrite(mCurruntLogFile); // 尝试分配一个新的Writer
        } catch (IOException e) { // file创建异常
            // 首先记录下发生的文件操作一次
            AndroidPrinter.log("E/:", TAG, e, " updateNewFile error %s", file.getAbsolutePath());

            mCurruntLogFile = null;
            try { // 重新通过策略创建文件
                file = createNewFile();
                mCurruntLogFile = file;
                writer = mWiter.createWrite(mCurruntLogFile);
            } catch (IOException retry) { // 重试失败，直接返回，不更新文件了
                mCurruntLogFile = null;
                AndroidPrinter.log("E/:", TAG, retry, " updateNewFile error retry %s", file.getAbsolutePath());
            }
        } catch (Throwable e) {
            Log.e(TAG, "updateNewFile ", e);
        }

        if (null != writer) {
            mWiter.update(writer); // 更新Writer
        }
    }

    @Override
    public void flush(boolean sync) {
        if (null != mWiter) {
            try {
                mWiter.flush(sync);

                // 文件同步完毕，此时创建新文件
                if (sync) {
                    // With the default strategy, a forced file is a new File object even within
                    // the same minute, so the identity check below normally reports a switch.
                    File old = mCurruntLogFile;
                    updateNewFile(createNewFile());

                    // 文件切换时(本进程内)，需要回调通知
                    if (null != mListener && null != mCurruntLogFile && mCurruntLogFile != old) {
                        mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
                    }
                }
            } catch (IOException e) { // 写异常
                // The failure goes through this printer's own log path as well as through
                // AndroidPrinter.
                log("E/:", 0, "", TAG, e, " flush error" + (sync ? "true" : "false"));

                // 记录异常
                AndroidPrinter.log("E/:", TAG, e, " flush error" + (sync ? "true" : "false"));
            }
        }
    }

    @Override
    public String getCurrentLogFilePath() {
        return null != mCurruntLogFile ? mCurruntLogFile.getAbsolutePath() : "";
    }

    @Override
    public void log(String TNumber, long logTime, String sPid, String level, Throwable tr, String msgFormat,
        Object... msgs) {
        String msg = mLogTransformer.log(TNumber, logTime, sPid, level, tr, msgFormat, msgs);

        // 日志格式化后为空，无需做后续工作
        if (null == msg || 0 >= msg.length()) {
            return;
        }

        // 首先获取指定的写入文件
        File file = mFileStrategy.getFile();
        // 空文件直接忽略，无法写入
        if (null == file) {
            return;
        }

        // 不是预期的写入文件，需要重新创建新的Writer
        if (file != mCurruntLogFile) {
            // The identity check depends on the strategy returning the same File object until it
            // switches files. A failed open leaves mCurruntLogFile null, which suppresses the
            // listener call.
            updateNewFile(file);

            // 文件切换时(本进程内)，需要回调通知
            if (null != mListener && null != mCurruntLogFile) {
                mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
            }
        }

        try {
            mWiter.writer(msg, logTime); // 写入数据
        } catch (IOException e) { // 写异常，重新生成写入器
            // 首先记录下发生的文件操作一次
            AndroidPrinter.log("E/:", TAG, e, " writer error %s", file.getAbsolutePath());

            // 传入当前文件，只是为了重新生成新的写入器
            File old = mCurruntLogFile;
            // If mCurruntLogFile is already null this does nothing, and the message is not written
            // again.
            updateNewFile(mCurruntLogFile);

            // 文件切换时(本进程内)，需要回调通知
            if (null != mListener && null != mCurruntLogFile && old != mCurruntLogFile) {
                mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
            }
        }

    }

    @Override
    public void setBuffered(boolean buffered) {
        if (null != mWiter) {
            mWiter.setBuffered(buffered);
        }
    }

    @Override
    public void setListener(IPrinterListener listener) {
        mListener = listener;
    }

    @Override
    public void updatePath(String logDir, String logName, String processName) {
        // 文件路径不合法，不更新
        if (Utils.isEmpty(logDir) || Utils.isEmpty(logName)) {
            throw new RuntimeException("LocalFilePrinter" + "logDir and logName must be not empty!");
        }

        mFileStrategy.updatePath(logDir, logName, processName);

    }

    /**
     * The strategy, writer and transformation held here are handed unchanged to every printer, so
     * printers from one factory share them, including the strategy's file state.
     */
    public static class LocalFilePrinterFactory implements IPrinterFactory {

        private IFileStrategy mFileStrategy;
        private AbstractFileWriter mWiter;
        private ILogTransformation mLogTransformer;

        private LocalFilePrinterFactory(IFileStrategy mFileStrategy, AbstractFileWriter mWiter,
            ILogTransformation logTransformation) {
            super();
            this.mFileStrategy = mFileStrategy;
            this.mWiter = mWiter;
            this.mLogTransformer = logTransformation;
        }

        @Override
        public IPrinter getPrinter() {
            return new LocalFilePrinter(mFileStrategy, mWiter, mLogTransformer);
        }

    }

}
