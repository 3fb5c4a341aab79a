// Stand-in for Tencent Matrix's default plugin listener (not served): logs each issue.
package com.tencent.matrix.plugin;

import android.content.Context;
import android.util.Log;

import com.tencent.matrix.report.Issue;

public class DefaultPluginListener implements PluginListener {
    public DefaultPluginListener(Context context) {
    }

    @Override
    public void onReportIssue(Issue issue) {
        Log.i("Matrix.PluginListener", "report issue " + issue);
    }
}
