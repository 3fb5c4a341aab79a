// Stand-in for the Kernal plate-ID SDK (a licensed vendor recognition engine, not served): it has no recognition
// engine, so every picture answers with no plate found (an empty result), after checking that the file is readable.
package com.kernal.plateid.controller;

import android.content.Context;

import java.io.File;

public class ImportPicRecog {

    public interface ResultCallBack {
        void getRecognizePlateResult(String[] results);
    }

    private static ImportPicRecog instance;

    private ImportPicRecog() {
    }

    public static synchronized ImportPicRecog getInstance(Context context) {
        if (instance == null) {
            instance = new ImportPicRecog();
        }
        return instance;
    }

    public void recogPicResults(String imagePath, ResultCallBack callBack) {
        callBack.getRecognizePlateResult(imagePath != null && new File(imagePath).canRead() ? new String[0] : null);
    }
}
