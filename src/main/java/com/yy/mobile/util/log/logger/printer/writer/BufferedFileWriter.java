package com.yy.mobile.util.log.logger.printer.writer;

import android.util.Log;

import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class BufferedFileWriter extends AbstractFileWriter {
    private static final int WRITE_GAP = 2 * 1000;
    private static final int BUFFER_SIZE = 4 * 1024;
    private long mLastWriteMsgTime = -1;
    private long mCurrentTime = 0;
    private volatile boolean mNextForceFlush = false;


    public BufferedFileWriter() {
        this(null);
    }

    public BufferedFileWriter(Writer writer) {
        super(writer);
    }


    /**
     * Unbuffered mode flushes on every call; buffered mode flushes only when more than WRITE_GAP
     * ms have passed since the last flush, or the clock moved backwards.
     */
    private void flushIfNeed(long systemTime) throws IOException {
        if (!mUseBuffer) {
            flush();
            // The forced sync requested by setBuffered(false) runs once, then the flag is cleared.
            if (mNextForceFlush) {
                flush(true);
                mNextForceFlush = false;
            }
            return;
        }

        // A negative time means the caller gave none, so the current clock is used.
        if (systemTime < 0) {
            systemTime = System.currentTimeMillis();

        }


        mCurrentTime = systemTime;
        // The first write only starts the interval and does not flush.
        if (mLastWriteMsgTime == -1) {
            mLastWriteMsgTime = systemTime;
        }
        if (systemTime - mLastWriteMsgTime > WRITE_GAP || (systemTime - mLastWriteMsgTime < 0)) {
            //到达指定间隔 或者 时间往回跳动
            mLastWriteMsgTime = systemTime;
            flush();
        }
    }

    @Override
    public Writer createWrite(File logfile) throws IOException {

        Writer result = null;

        // The file is opened in append mode, so existing log content is kept.
        MyFileWriter fileWriter = new MyFileWriter(new FileOutputStream(logfile, true));

        try {
            result = new MyBufferedWriter(fileWriter, BUFFER_SIZE, null);
        } catch (Exception e) {
            // The stream opened above is closed if the buffered wrapper cannot be built, so it is
            // not left open.
            fileWriter.close();
            throw new IOException("createWrite error");
        }

        return result;

    }

    @Override
    public void flush() throws IOException {
        super.flush();
    }

    @Override
    public void setBuffered(boolean bufferTransport) {
        super.setBuffered(bufferTransport);
        // Turning buffering off also requests one forced sync on the next write.
        if (!bufferTransport) {
            mNextForceFlush = true;
        }
    }

    @Override
    public void update(Writer newWriter) {
        super.update(newWriter);
        try {
            // Runs the interval check against the new writer; errors are only logged, because
            // update declares no exception.
            flushIfNeed(System.currentTimeMillis());
        } catch (IOException e) {
            Log.e("BufferedFileWriter", " error ignore: " + e.getMessage());
        }
    }

    @Override
    public void writer(String msg, long systemTime) throws IOException {
        if (msg == null) {
            return;
        }
        super.writer(msg, systemTime);

        flushIfNeed(systemTime);
    }

    @Override
    public void flush(boolean forceFlush) throws IOException {
        if (forceFlush) {
            // A forced flush only reaches the file for a MyBufferedWriter, and for any other
            // writer it does nothing; it skips the char buffer and pushes only what the inner
            // writer already holds, then syncs.
            if (mFileWriter instanceof MyBufferedWriter) {
                ((MyBufferedWriter) mFileWriter).flushFroce();
            }
        } else {
            flush();
        }
    }

    @Override
    public void writer(String msg) throws IOException {
        if (msg == null) {
            return;
        }
        super.writer(msg);
        long systemTime = System.currentTimeMillis();
        flushIfNeed(systemTime);
    }

    /**
     * A fixed-size char buffer in front of MyFileWriter. The callback argument is accepted but
     * never stored.
     */
    public static class MyBufferedWriter extends Writer {


        private static int defaultCharBufferSize = 4 * 1024;


        private MyFileWriter out;

        private char cb[];
        private int nChars, nextChar;

        /**
         * Creates a buffered character-output stream that uses a default-sized
         * output buffer.
         *
         * @param out A Writer
         */
        public MyBufferedWriter(MyFileWriter out) {
            this(out, defaultCharBufferSize, null);
        }


        public MyBufferedWriter(MyFileWriter out, int nChars, IFlushCallBack back) {
            if (nChars <= 0)
                throw new IllegalArgumentException("Buffer size <= 0");
            this.out = out;
            cb = new char[nChars];
            this.nChars = nChars;
            nextChar = 0;
        }


        /**
         * Flushes the output buffer to the underlying character stream, without
         * flushing the stream itself.
         */
        public void flushBuffer() throws IOException {


            // An empty buffer makes no call on the inner writer.
            if (nextChar == 0)
                return;
            out.write(cb, 0, nextChar);
            nextChar = 0;
        }

        public void flushFroce() throws IOException {

            out.flushForce();
        }

        /**
         * Writes a single character.
         *
         * @throws IOException If an I/O error occurs
         */
        public void write(int c) throws IOException {

            // A full buffer is emptied before the character is stored, so nextChar never goes past
            // nChars.
            if (nextChar >= nChars)
                flushBuffer();
            cb[nextChar++] = (char) c;
        }

        private int min(int a, int b) {
            if (a < b) return a;
            return b;
        }

        /**
         * Writes a portion of an array of characters.
         * <p/>
         * <p> Ordinarily this method stores characters from the given array into
         * the buffer, flushing the buffer to the underlying stream as needed.
         * If the requested length is at least as large as the buffer, however,
         * then this method will flush the buffer and write the characters
         * directly to the underlying stream.  Thus redundant
         * <code>BufferedWriter</code>s will not copy data unnecessarily.
         *
         * @param cbuf A character array
         * @param off  Offset from which to start reading characters
         * @param len  Number of characters to write
         * @throws IOException If an I/O error occurs
         */
        public void write(char cbuf[], int off, int len) throws IOException {


            if ((off < 0) || (off > cbuf.length) || (len < 0) ||
                    ((off + len) > cbuf.length) || ((off + len) < 0)) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return;
            }

            // A chunk at least as large as the buffer is written straight through after the
            // buffered text, keeping the order.
            if (len >= nChars) {
                /* If the request length exceeds the size of the output buffer,
                   flush the buffer and then write the data directly.  In this
                   way buffered streams will cascade harmlessly. */
                flushBuffer();
                out.write(cbuf, off, len);
                return;
            }

            int b = off, t = off + len;
            while (b < t) {
                // Copies at most the free space each pass; for example with 4096 slots, 4000 used
                // and 200 new chars, 96 go in, the buffer is flushed, then 104 follow.
                int d = min(nChars - nextChar, t - b);
                System.arraycopy(cbuf, b, cb, nextChar, d);
                b += d;
                nextChar += d;
                if (nextChar >= nChars)
                    flushBuffer();
            }
        }

        /**
         * Writes a portion of a String.
         * <p/>
         * <p> If the value of the <tt>len</tt> parameter is negative then no
         * characters are written.  This is contrary to the specification of this
         * method in the {@linkplain java.io.Writer#write(java.lang.String,int,int)
         * superclass}, which requires that an {@link IndexOutOfBoundsException} be
         * thrown.
         *
         * @throws IOException If an I/O error occurs
         */
        public void write(String s, int off, int len) throws IOException {
            // There is no bounds check here: a negative len writes nothing, and a bad offset fails
            // inside getChars.
            int b = off, t = off + len;
            while (b < t) {
                int d = min(nChars - nextChar, t - b);
                s.getChars(b, b + d, cb, nextChar);
                b += d;
                nextChar += d;
                if (nextChar >= nChars)
                    flushBuffer();
            }
        }

        /**
         * Writes a newline ('\n') character.
         *
         * @throws IOException If an I/O error occurs
         */
        public void newLine() throws IOException {
            write('\n');
        }

        /**
         * Flushes the stream.
         *
         * @throws IOException If an I/O error occurs
         */
        public void flush() throws IOException {
            flushBuffer();
            // Flushing the inner MyFileWriter also syncs the file descriptor, so each flush
            // reaches the disk.
            out.flush();
        }

        /**
         * Close is idempotent: out is set to null, and a second call returns at once. Writing
         * after close fails because cb is null.
         */
        public void close() throws IOException {
            if (out == null) {
                return;
            }
            try {
                flushBuffer();
            } finally {
                // The inner writer is closed even if emptying the buffer fails.
                out.close();
                out = null;
                cb = null;
            }
        }

        public interface IFlushCallBack {
            void onFlushed();
        }


    }


    public class MyFileWriter extends OutputStreamWriter {

        private FileOutputStream mMyOut;

        public MyFileWriter(FileOutputStream out) throws IOException {
            super(out);
            mMyOut = out;
        }

        /**
         * After the encoder is flushed, the file descriptor is synced so the data is on disk, not
         * only in the OS cache.
         */
        public void flush() throws IOException {
            super.flush();
            if (mMyOut != null) {
                FileDescriptor fd = mMyOut.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        }


        public void flushForce() throws IOException {
            super.flush();
            if (mMyOut != null) {
                FileDescriptor fd = mMyOut.getFD();
                if (fd != null) {
                    fd.sync();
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
                AndroidPrinter.log("E/:", "MyFileWriter",
                        e, " close error");
            }
        }
    }


}
