/*
 * Queues file appends to a single, lazily created worker thread, so file I/O leaves the caller's
 * thread and runs in submission order. Each task opens the file in append mode, writes one line as
 * UTF-8, flushes, and closes it. Errors are logged and dropped. A null or empty path produces no
 * file, and the task does nothing.
 */
package com.huawei.neteco.appclient.smartdc.util.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志写入类
 *
 */
public class LogFileWriter
{
    /**
     * Single thread in charge of writing logs.
     */
    private static ExecutorService writeExecutor = null;

    /**
     * Queue the designated <code>str</code> to be appended to the file
     * in the designated <code>path</code>.
     *
     * @param path path to file to write to.
     * @param str  message to write.
     */
    protected static synchronized void append(final String path, final String str)
    {
        // Created on first use; append is synchronized, so two callers can't each create an
        // executor.
        if (writeExecutor == null)
        {
            writeExecutor = Executors.newSingleThreadExecutor();
        }
        // The one worker runs tasks in submission order, so lines from successive calls reach the
        // file in call order.
        writeExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                PrintWriter out = null;
                FileOutputStream fileOutputStream = null;
                OutputStreamWriter outputStreamWriter = null;
                File file = getFile(path);
                if (file != null)
                {
                    try
                    {
                        // true selects append mode; the file is created if absent, provided its
                        // directory exists.
                        fileOutputStream = new FileOutputStream(file, true);
                        outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                        out = new PrintWriter(new BufferedWriter(outputStreamWriter));
                        out.println(str);
                        out.flush();
                    }
                    catch (RuntimeException e)
                    {
                        Log.w("LogFileWriter", e);
                    }
                    catch (IOException e)
                    {
                        Log.w("LogFileWriter", e);
                    }
                    finally
                    {

                        closeQuietly(out, fileOutputStream, outputStreamWriter);
                    }
                }
            }
        });
    }

    private static void closeQuietly(PrintWriter out, FileOutputStream fileOutputStream,
                                     OutputStreamWriter outputStreamWriter)
    {
        try
        {
            // Closing the PrintWriter also closes the writer and stream it wraps; the other closes
            // matter when construction stopped before the PrintWriter was built.
            if (out != null)
            {
                out.close();
            }
            if (fileOutputStream != null)
            {
                fileOutputStream.close();
            }
            if (outputStreamWriter != null)
            {
                outputStreamWriter.close();
            }
        }
        catch (IOException e)
        {
            Log.w("LogFileWriter", e);
        }
    }

    /**
     * Obtain a <code>File</code> object pointing to the specified <code>path</code>.
     *
     * @param path              path to file.
     * @return <code>File</code> object pointing to provided <code>path</code>.
     */
    public static File getFile(final String path)
    {
        File file = null;
        // A null or empty path gives null, so the queued task writes nothing.
        if (!TextUtils.isEmpty(path))
        {
            file = new File(path);
        }
        return file;
    }
}
