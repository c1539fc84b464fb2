/*
 * Collects messages in a StringBuilder and hands the accumulated text to the underlying Writer in
 * a single write. This happens once more than 4096 characters are pending, once more than two
 * seconds have passed, or on every message when buffering is off. Flushing only writes to the
 * Writer and never calls the Writer's own flush. After update installs a new writer, pending text
 * may go to that new writer.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import android.util.Log;

import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class SectionFileWriter extends AbstractFileWriter {

    private StringBuilder mMsgBuffer;
    private long mLastFlushTime = -1;
    private long mCurrentTime = 0;
    private static final int BUFFER_SIZE = 4 * 1024;
    private static final int WRITE_GAP = 2 * 1000;


    public SectionFileWriter() {
        this(null);
    }

    public SectionFileWriter(Writer writer) {
        super(writer);
        mMsgBuffer = new StringBuilder(5*1024);
    }


    /**
     * With 4097 characters pending, the text is written at once and the timer restarts. Otherwise
     * the first call only records the time, and a call 2001 ms later writes whatever is pending.
     */
    private void flushIfNeed() throws IOException {
        if (!mUseBuffer) {
            flush();
            return;
        }

        if (mMsgBuffer.length() > BUFFER_SIZE) {
            mLastFlushTime = System.currentTimeMillis();
            flush();
        } else {
            mCurrentTime = System.currentTimeMillis();
            if (mLastFlushTime == -1) {
                mLastFlushTime = mCurrentTime;
            }
            if (mCurrentTime - mLastFlushTime > WRITE_GAP) {
                //到达指定间隔
                mLastFlushTime = mCurrentTime;

                flush();
            }
        }
    }


    @Override
    public void close() throws IOException {

        try {
            super.close();

        } catch (IOException e) {
            throw e;
        } catch (IllegalStateException e) {
            AndroidPrinter.log("E/:", "SectionFileWriter",
                    e, " close error");
        }

    }

    @Override
    public Writer createWrite(File logfile) throws IOException {
        // FileWriter(File) truncates an existing file instead of appending to it.
        return new FileWriter(logfile);
    }

    @Override
    public void flush() throws IOException {
        try {
            // If the write throws, the buffer is kept for the next attempt. If no writer is set,
            // the base write is skipped but the buffer is still cleared.
            super.writer(mMsgBuffer.toString(), -1L);
            mMsgBuffer.setLength(0);
        } catch (IOException e) {
            throw e;
        }
    }



    @Override
    public void update(Writer newWriter) {
        super.update(newWriter);
        try {
            flushIfNeed();
        } catch (IOException e) {
            Log.e("SectionFileWriter", " error ignore: " + e.getMessage());
        }
    }


    @Override
    public void writer(String msg, long systemTime) throws IOException {
        if (msg == null) {
            return;
        }
        mMsgBuffer.append(msg);
        flushIfNeed();
    }

    @Override
    public void writer(String msg) throws IOException {
        if (msg == null) {
            return;
        }
        mMsgBuffer.append(msg);
        flushIfNeed();
    }

}
