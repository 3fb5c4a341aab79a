// Stand-in for the TBS file reader (com.tencent.tbs.reader, not served; a document renderer): shows the file the
// Bundle names (filePath) in the container as a line of text, its name and size, and answers 0, or -1 when there
// is no such file.
package com.tencent.tbs.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsFileInterfaceImpl {
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    private FrameLayout shown;

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public int openFileReader(Activity activity, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        File file = new File(bundle.getString("filePath", ""));
        if (!file.isFile()) {
            return -1;
        }
        TextView view = new TextView(activity);
        view.setText(file.getName() + " (" + file.length() + " bytes)");
        container.addView(view);
        shown = container;
        return 0;
    }

    public void closeFileReader() {
        if (shown != null) {
            shown.removeAllViews();
            shown = null;
        }
    }
}
