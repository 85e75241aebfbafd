package com.jallefen.sdk.dlplugin.util.http;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.jallefen.sdk.dlplugin.DownLoadCallback;
import com.jallefen.sdk.dlplugin.exception.FileAlreadyExistException;
import com.jallefen.sdk.dlplugin.util.common.SdCardUtil;
import com.jallefen.sdk.dlplugin.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Handles the responses of download requests, saving the response body to a
 * file of the supplied name in the supplied target directory. The target
 * directory is created on construction if it does not exist. The data is first
 * written to a temporary file, which is renamed to the target file once the
 * download is complete.
 */

public class FileHttpResponseHandler extends AsyncHttpResponseHandler {


    private File baseDir;
    private File tempFile;
    private File file;
    private RandomAccessFile outputFile;
    private volatile boolean interrupted = false;
    private long totalSize;
    private long previousFileSize;
    private long downloadSize;
    private long startTime;
    private long totalTime;
    private long downloadSpeed;
    private volatile boolean finished = false;
    private boolean started = false;
    private Timer timer = new Timer();
    public static final int TIME_OUT = 30000;
    private String url;
    private String cnname;
    private long taskId;
    private DownLoadCallback downloadCallback;

    public FileHttpResponseHandler(long taskId, String url, String basedir, String fileName,
                                   String cnname) {
        this.url = url;
        this.taskId = taskId;

        baseDir = new File(basedir);
        file = new File(basedir, fileName);
        tempFile = new File(basedir, fileName + getTempSuffix());
        this.cnname = cnname;

        ensureBaseDir();
    }


    public FileHttpResponseHandler(long taskId, String url, String basedir, String fileName,
                                   String cnname, boolean isFirstStart) {
        this.url = url;
        this.taskId = taskId;

        baseDir = new File(basedir);
        file = new File(basedir, fileName);
        tempFile = new File(basedir, fileName + getTempSuffix());
        this.cnname = cnname;
        this.isFirstStart = isFirstStart;

        ensureBaseDir();
    }


    /**
     * Ensures that the base directory where we'd like to put out file exists.
     */
    private void ensureBaseDir() {
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
    }


    /**
     * Gets the saved file
     *
     * @return Saved file
     */
    public File getFile() {
        return file;
    }


    public String getUrl() {
        return url;
    }


    /**
     * Check if download is interrupt. Used for pause download.
     *
     * @return interrupted
     */
    public boolean isInterrupt() {
        return interrupted;
    }


    /**
     * Used for pause download.
     *
     * @param interrupt Interrupt download or not
     */
    public void setInterrupt(boolean interrupt) {
        this.interrupted = interrupt;
    }


    public long getDownloadSize() {
        return downloadSize;
    }


    public long getTotalSize() {
        return totalSize;
    }


    public double getDownloadSpeed() {
        return downloadSpeed;
    }


    public void setPreviousFileSize(long previousFileSize) {
        this.previousFileSize = previousFileSize;
    }


    public long getPreviousFileSize() {
        return previousFileSize;
    }


    public long getTotalTime() {
        return totalTime;
    }


    /**
     * Called when the file has been successfully downloaded
     *
     * @param binaryData The response body
     */
    public void onSuccess(byte[] binaryData) {
        onSuccess(new String(binaryData));
    }


    /**
     * Called when the file has been successfully downloaded
     *
     * @param statusCode The status code of the response
     * @param binaryData The response body
     */
    public void onSuccess(int statusCode, byte[] binaryData) {
        onSuccess(binaryData);
    }


    public void onFailure(Throwable error, byte[] responseBody) {
        onFailure(error);
    }


    protected void sendSuccessMessage(int statusCode, byte[] responseBody) {
        sendMessage(obtainMessage(4, new Object[]{
                Integer.valueOf(statusCode), responseBody}));

    }


    @Override
    protected void sendFailureMessage(Throwable error, byte[] responseBody) {
        sendMessage(obtainMessage(1, new Object[]{error,
                responseBody}));
    }


    /**
     * Sends the progress of the download
     *
     * @param totalSize    The total size of the file
     * @param downloadSize The size downloaded so far
     * @param speed        The current download speed
     */
    protected void sendProgressMessage(long totalSize, long downloadSize,
                                       long speed) {
        sendMessage(obtainMessage(0, new Object[]{totalSize,
                downloadSize, speed}));
    }


    protected void handleSuccessMessage(int statusCode, byte[] responseBody) {
        onSuccess(statusCode, responseBody);
    }


    protected void handleFailureMessage(Throwable error, byte[] responseBody) {
        onFailure(error, responseBody);
    }


    @Override
    protected void handleMessage(Message msg) {
        Object[] response;

        switch (msg.what) {
            case 4:
                response = (Object[]) msg.obj;
                handleSuccessMessage(((Integer) response[0]).intValue(),
                        (byte[]) ((byte[]) response[1]));
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }


    @Override
    protected void sendResponseMessage(HttpResponse response) {
        final String TAG = "FileHttpResponseHandler";
        int statusCode = 0;
        long fileSize = -1l;
        Throwable throwable = null;


        try {
            // The whole body runs on the calling thread and reports back only through sendMessage,
            // so the handler thread sees success or failure after the file is closed.
            statusCode = response.getStatusLine().getStatusCode();
            // An error status carries an error page, not the file: it fails like any other IOException.
            if (statusCode >= 300) {
                throw new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase());
            }

            fileSize = response.getEntity().getContentLength();

            // A resumed request returns only the remaining bytes, so the expected final size is
            // the bytes already on disk plus this body's length. With 300 bytes on disk and a
            // 700-byte body, 1000 is expected. With the content length unknown it stays -1, which
            // skips the completeness check.
            totalSize = fileSize == -1 ? -1 : previousFileSize + fileSize;
            Logger.v(TAG, "totalSize: " + totalSize);


            // check the sdcard free size
            if (SdCardUtil.getSdRemained() == -1) {// not have sdcard
                if (downloadCallback != null) {
                    downloadCallback.onFailure(taskId, url, 6);
                }
                timer.cancel();
                return;
            }

            if (totalSize > SdCardUtil.getSdRemained()) {// not enough space
                if (downloadCallback != null) {
                    downloadCallback.onFailure(taskId, url, 5);
                }
                timer.cancel();
                return;

            }

            // A finished file of exactly the expected size ends as a success through
            // FileAlreadyExistException, with no bytes fetched and the temp file left alone.
            if (file.exists() && totalSize == file.length()) {
                Logger.v(TAG, "Output file already exists. Skipping download.");
                throw new FileAlreadyExistException(
                        "Output file already exists. Skipping download.");
            }

            if (tempFile.exists()) {
                Logger.v(TAG, "yahooo: " + response.getEntity().getContentLength());
                // previousFileSize is reset here from the real temp file length, after totalSize
                // was already computed from the value set through setPreviousFileSize.
                previousFileSize = tempFile.length();
                Logger.v(TAG, "File is not complete, download now.");
                Logger.v(TAG, "File length:" + tempFile.length() + " totalSize:" + totalSize);
            }
            // Opening in "rw" mode keeps any existing temp content, and copy seeks to its end, so
            // new bytes are appended rather than overwriting the partial download.
            outputFile = new ProgressRandomAccessFile(tempFile, "rw");


            InputStream inputStream = response.getEntity().getContent();


            // The task loops every 100 ms until finished is set, so the 1000 ms period never
            // starts a second run while the first is still going.
            timer.schedule(new TimerTask() {


                @Override
                public void run() {
                    while (!finished) {
                        // no progress is reported while a resumed download has not written yet
                        if ((downloadSize != 0 || previousFileSize <= 0) && started) {
                            sendProgressMessage(totalSize, getDownloadSize(),
                                    downloadSpeed);
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }, 0, 1000);

            // copy returns -1 for a null stream or file, which then counts as a size mismatch
            // unless totalSize is -1 or the download was interrupted.
            int count = copy(inputStream, outputFile);


            // An interrupted (paused) download is not an error; it skips both this check and the
            // later rename, so the temp file stays for resuming.
            if (previousFileSize + count != totalSize && totalSize != -1 && !interrupted) {
                throw new IOException("Download incomplete: " + count
                        + " != " + totalSize);
            }
            Logger.v(TAG, "Download completed successfully.");
            fileSize = count;
        } catch (FileNotFoundException e) {
            throwable = e;
            System.out.println("[hot track]===onFailed==point 0==");
        } catch (FileAlreadyExistException e) {
            throwable = e;
            // Already done download
        } catch (IOException e) {
            // An IOException raised while storage is no longer mounted is also reported to the
            // callback as code 6, in addition to the normal failure message below.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (downloadCallback != null) {
                    downloadCallback.onFailure(getTaskId(), url, 6);
                }
            }
            throwable = e;
        } catch (IllegalStateException e) {

            throwable = e;
        }


        // Setting finished and then sleeping one timer step lets the progress task leave its loop
        // before the final success or failure message is sent.
        finished = true;// stops the progress timer task
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        timer.cancel();

        // The rename happens only on an uninterrupted, error-free run, so a partial file is never
        // exposed under the final name. The result of renameTo is not checked.
        if (fileSize != -1 && !interrupted && throwable == null) {
            // rename tempFile to File
            tempFile.renameTo(file);
            sendSuccessMessage(statusCode, "下载成功！".getBytes());
        } else if (throwable != null) {

            Log.v(TAG, "Download failed."
                    + ((Throwable) throwable).getMessage());
            if (throwable instanceof FileAlreadyExistException) {
                sendSuccessMessage(statusCode, "下载成功！".getBytes());
            } else {
                System.out.println("[hot track]===onFailed  =="
                        + ((Throwable) throwable).getMessage());
                ((Throwable) throwable).printStackTrace();
                System.out.println("[hot track]===onFailed==point 1==");
                sendFailureMessage((Throwable) throwable, (byte[]) null);
            }

        }

    }


    /**
     * Appends the input to the end of the output file until the input ends or
     * the download is interrupted.
     *
     * @return the number of bytes copied, or -1 if input or output is null
     */
    public int copy(InputStream input, RandomAccessFile out)
            throws IOException {
        if (input == null || out == null) {
            return -1;
        }

        long startTimeMillis = -1;
        long stopTimeMillis = -1;

        byte[] buffer = new byte[4096 * 2];
        int count = 0;// The length of readed byte
        BufferedInputStream in = new BufferedInputStream(input, 4096 * 2);
        Logger.v("FileHttpResponseHandler", "length" + out.length());
        try {
            // Seeking to the current length turns every write into an append to the existing
            // partial data.
            out.seek(out.length());
            // marker the start time
            startTime = System.currentTimeMillis();
            // started gates the progress task, so no progress is reported before the transfer and
            // its start time exist.
            started = true;
            while (!interrupted) {
                int n = in.read(buffer, 0, 4096 * 2);
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
                count += n;

                // downloadSpeed stays 0 while fewer than 1 byte per millisecond has been written
                // in total. Once that lasts more than 30 s, copy fails with a
                // ConnectTimeoutException.
                if (downloadSpeed == 0) {
                    if (startTimeMillis > 0) {
                        stopTimeMillis = System.currentTimeMillis();
                        if (stopTimeMillis - startTimeMillis > 1000 * 30) {
                            // no measured speed for 30 seconds
                            throw new ConnectTimeoutException("connection time out.");
                        } else {
                            continue;
                        }
                    } else {
                        startTimeMillis = System.currentTimeMillis();

                    }
                } else {
                    // Any measured speed clears the stall clock, so the 30 s window starts again
                    // after the next slow stretch.
                    startTimeMillis = -1;

                }

            }

        } finally {
            // The file is closed here on every exit, including interrupt and exceptions, so
            // callers must not reuse outputFile afterwards.
            try {
                out.close();
            } catch (IOException ignore) {
            }

        }
        return count;
    }

    /**
     * get the temp file of the task
     *
     * @return the temp file
     */
    public File getTempFile() {

        return tempFile;

    }


    public long getTaskId() {
        return taskId;
    }

    /**
     * get the display name of the task
     *
     * @return the display name
     */
    public String getCnname() {
        return this.cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public DownLoadCallback getmDownLoadCallback() {
        return downloadCallback;
    }

    public void setmDownLoadCallback(DownLoadCallback mDownLoadCallback) {
        this.downloadCallback = mDownLoadCallback;
    }

    public File getBaseDirFile() {
        return baseDir;
    }

    public void setBaseDirFile(File baseDir) {
        this.baseDir = baseDir;
    }

    private final class ProgressRandomAccessFile extends RandomAccessFile {


        private int bytesWritten = 0;


        public ProgressRandomAccessFile(File file, String mode)
                throws FileNotFoundException {
            super(file, mode);
        }


        @Override
        public final void write(byte[] buffer, int offset, int count)
                throws IOException {
            super.write(buffer, offset, count);
            // bytesWritten counts only this session, while downloadSize also includes earlier
            // bytes. Resume speed therefore reflects only new data.
            bytesWritten += count;
            totalTime = System.currentTimeMillis() - startTime;
            downloadSize = bytesWritten + previousFileSize;
            if (totalTime > 0) {
                // Integer division gives bytes per millisecond, truncated, and dividing by 1.024
                // turns that into KiB/s. For example, 5000 bytes in 2000 ms gives 2 / 1.024 = 1
                // after the cast.
                downloadSpeed = (long) ((bytesWritten / totalTime) / 1.024);
            }

        }
    }


    public static String getTempSuffix() {
        return ".download";
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }


    public void setFile(File file) {
        this.file = file;
    }
}
