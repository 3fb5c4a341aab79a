// Stand-in for Tencent Matrix's plugin listener (not served).
package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

public interface PluginListener {
    void onReportIssue(Issue issue);
}
