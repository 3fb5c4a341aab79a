/*
 * Downloads a firmware image over HTTP on a background thread, then opens the card reader and
 * writes the image to it, showing progress through a ProgressView. onPreExecute shows a dialog.
 * doInBackground takes the URL at params[0] and saves it as firmware.bin under the app files
 * directory. onPostExecute hands the File, or null on failure, to handleResult, which opens the
 * reader and starts updateFirmware. The reader's frame callbacks set the dialog maximum and
 * publish progress. Completion or error closes the device and posts a toast, dialog dismissal and
 * a finish code to the main thread.
 */
package com.norvedex.firmware;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.utils.HttpDownloadUtil;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

import java.io.File;

public class FirmwareUpdateTask extends AsyncTask implements HttpDownloadUtil.DownloadProgressListener, DownloadCallback {


    private Context context;
    /**
     * Static, so one reader from the "M35" factory is created when the class loads and is shared
     * by every task instance.
     */
    private static AIPReaderInterface reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();


    private ProgressView view;

    public FirmwareUpdateTask(Context context, ProgressView view) {
        this.context = context;
        this.view = view;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first parameter is read; with no parameters, params[0] throws here, outside
        // downloadFirmware's try block.
        return downloadFirmware((String) params[0]);

    }

    @Override
    protected void onCancelled(Object o) {
        // The cast holds because doInBackground returns only a File or null.
        File file = (File) o;
        handleCancelled(file);
    }

    @Override
    protected void onPostExecute(Object o) {
        File firmwareFile = (File) o;
        handleResult(firmwareFile);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }


    protected File downloadFirmware(String... firmware) {
        File firmwareFile = null;
        try {
            Log.d("DownloadingAsynTask", context.getFilesDir().getAbsolutePath());
            String firmwareUrl = firmware[0];
            // Passing this lets the download helper report through onDownloadingStart and
            // onDownloadingProgress, which set the dialog maximum and publish progress.
            firmwareFile = HttpDownloadUtil.httpDownLoad(firmwareUrl, context.getFilesDir().getAbsolutePath(), "firmware.bin", this);
            // A fixed value of 50 is published once the file is saved, before the reader write
            // starts.
            publishProgress(new Integer[]{50});
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields null, which handleResult treats as a failed download.
            firmwareFile = null;
        }
        return firmwareFile;
    }

    protected void handleCancelled(File file) {
        super.onCancelled(file);
        view.hidDialog();

    }


    @Override
    protected void onPreExecute() {
        view.showProgress("正在下载固件...");
        super.onPreExecute();
    }

    protected void handleResult(File firmwareFile) {
        super.onPostExecute(firmwareFile);
        if (firmwareFile == null) {
            Log.e("DownloadingAsynTask", "下载固件失败");
            Toast.makeText(context, "下载固件失败", Toast.LENGTH_SHORT).show();
            view.hidDialog();
        } else {
            Log.e("DownloadingAsynTask", "下载固件成功");
            view.showProgress("固件更新中，请勿断电");
            // Device info comes from the stored shared preferences, so a reader must have been
            // saved there earlier.
            reader.openDevice(context, AipSharedPreferences.getInstance(context).getDeviceInfo(), new AIPReaderListeners.OpenDeviceListener() {
                @Override
                public void openSucc() {
                    reader.updateFirmware(firmwareFile.getPath(), new AIPReaderListeners.UpdateFirmwareListener() {
                        @Override
                        public void onError(int i, String s) {
                            Toast.makeText(context, "更新固件失败，请重试", Toast.LENGTH_SHORT).show();
                            view.hidDialog();
                            // After a write error the device is closed with an empty callback, and
                            // no finish code is sent to the view.
                            reader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
                                @Override
                                public void closeSucc() {

                                }
                            });
                        }

                        @Override
                        public void onDownloadComplete() {
                            Log.e("SmartPosIc", "onDownloadComplete");
                            FirmwareUpdateTask.this.onDownloadComplete();
                        }

                        @Override
                        public void onDownloadProgress(int NumCurrentFrame, int numAllFrames) {
                            Log.e("SmartPosIc", "NumCurrentFram:" + NumCurrentFrame + "NumAllFaram:" + numAllFrames);
                            // Each frame report sets the maximum to the total and then publishes
                            // the current frame; for example, frame 3 of 40 gives a maximum of 40
                            // and progress 3.
                            FirmwareUpdateTask.this.onDownloadingStart(numAllFrames);
                            FirmwareUpdateTask.this.onDownloadingProgress(NumCurrentFrame);
                        }
                    });
                }

                @Override
                public void openFail() {
                    Log.e("DownloadingAsynTask", "下载固件失败");
                    Toast.makeText(context, "下载固件失败", Toast.LENGTH_SHORT).show();
                    view.hidDialog();
                }
            });
        }
    }


    protected void updateProgress(Integer... values) {
        // Only values[0] is used, so each publishProgress call must pass at least one value.
        Log.e("TransparencyBox", "values = " + values[0]);
        view.setStartValue(values[0]);
        super.onProgressUpdate(values);


    }

    @Override
    protected void onCancelled() {
        view.hidDialog();
        super.onCancelled();
    }

    @Override
    public void onDownloadingStart(final int progress) {
        view.setMax(progress);
    }

    @Override
    public void onDownloadingProgress(final int progress) {
        publishProgress(new Integer[]{progress});
    }

    @Override
    public void onDownloadingComplete() {


    }

    @Override
    public void onDownloadComplete() {

        // The device is closed first, and the UI work is posted to the main looper, so the toast
        // and dialog run on the UI thread whichever thread the reader calls back on.
        reader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
            @Override
            public void closeSucc() {

            }
        });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.e("DownloadingAsynTask", "onDownloadComplete");
                Toast.makeText(context, "升级固件成功", Toast.LENGTH_SHORT).show();
                view.hidDialog();
                // 2001 tells the view the write succeeded; onDownloadError sends 2002.
                view.finishDownLoad(2001);
            }
        });

    }

    @Override
    public void onDownloadError(final int error) {
        reader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
            @Override
            public void closeSucc() {

            }
        });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.e("DownloadingAsynTask", "onDownloadError:" + error);
                Toast.makeText(context, "升级固件失败", Toast.LENGTH_SHORT).show();
                view.hidDialog();
                view.finishDownLoad(2002);
            }
        });
    }

    /**
     * Frame progress for the write arrives through the updateFirmware listener instead, so this
     * callback only logs.
     */
    @Override
    public void onDownloadProgress(int currentFrame, int fileLength) {
        Log.e("DownloadingAsynTask", "onDownloadProgress");
    }


    /**
     * Receives every UI change from the task: the dialog text, the maximum and current progress,
     * dismissal, and a finish code.
     */
    public interface ProgressView {
        void showProgress(String tips);

        void hidDialog();

        void setMax(int progress);

        void setStartValue(int value);


        void finishDownLoad(int value);
    }


}
