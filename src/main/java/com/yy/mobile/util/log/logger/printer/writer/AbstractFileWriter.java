/*
 * Holds a replaceable Writer that log text is written to. Subclasses decide how a file Writer is
 * opened and when output is pushed out. The usual order is createWrite for a file, then update to
 * install the result, then writer calls. While the writer is null, writes, flushes and close do
 * nothing. A failed write or flush is tried once more before its exception propagates.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public abstract class AbstractFileWriter {
    public Writer mFileWriter;
    /**
     * Volatile so that a change made by setBuffered on one thread is seen by the writing thread.
     * The base class only stores it.
     */
    public volatile boolean mUseBuffer = true;


    public AbstractFileWriter() {
        this(null);
    }

    public AbstractFileWriter(Writer writer) {
        mFileWriter = writer;
    }


    public void close() throws IOException {
        if (mFileWriter == null) {
            return;
        }

        try {
            mFileWriter.flush();

            mFileWriter.close();
        } catch (IOException e) {
            // Second attempt after flush or close failed; if this throws too, the exception
            // propagates.
            mFileWriter.close();
        }
    }


    public void flush(boolean forceFlush) throws IOException {
    }

    public void flush() throws IOException {
        if (mFileWriter == null) {
            return;
        }

        try {
            mFileWriter.flush();
        } catch (IOException e) {
            mFileWriter.flush();
        }
    }

    public abstract Writer createWrite(File logfile) throws IOException;

    public void setBuffered(boolean bufferTransport) {
        mUseBuffer = bufferTransport;
    }

    /**
     * A null argument keeps the current writer. If closing the old writer fails, the error is only
     * logged and the swap still happens.
     */
    public void update(Writer newWriter) {
        if (newWriter == null) {
            return;
        }

        if (mFileWriter != null) {
            //close
            try {
                close();
            } catch (IOException e) {
                AndroidPrinter.log("E/:", "AbstractFileWriter",
                        e, " close error");
            }
        }
        mFileWriter = newWriter;

    }

    public void writer(String msg, long systemTime) throws IOException {
        if (msg == null) {
            return;
        }

        if (mFileWriter != null) {
            try {
                mFileWriter.write(msg);
            } catch (IOException e) {
                mFileWriter.write(msg);
            }
        }
    }

    public void writer(String msg) throws IOException {
        if (msg == null) {
            return;
        }

        if (mFileWriter != null) {
            try {
                mFileWriter.write(msg);
            } catch (IOException e) {
                mFileWriter.write(msg);
            }
        }
    }
}
