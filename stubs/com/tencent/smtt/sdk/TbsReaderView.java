// Stand-in for the TBS document reader view (X5 TbsReaderView; the served tbssdk 44286 keeps the class but refuses it:
// "Current SDK not support TbsReaderView"): it takes the document types the reader opens and shows the opened file
// (filePath of the Bundle) as plain text, its name and size. Placed ahead of the jar's class of the same name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "epub");

    private final ReaderCallback callback;
    private final TextView content;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        content = new TextView(context);
        addView(content);
    }

    public boolean preOpen(String fileExt, boolean checkOnly) {
        return fileExt != null && TYPES.contains(fileExt.toLowerCase());
    }

    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath", ""));
        content.setText(file.isFile() ? file.getName() + " (" + file.length() + " bytes)" : "");
    }

    public void onStop() {
        content.setText("");
    }
}
