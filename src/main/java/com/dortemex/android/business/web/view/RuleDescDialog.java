/*
 * Shows a dialog sized to 85% by 80% of the display and renders a rule text as HTML inside it
 * through AgentWebX5. The constructor inflates the layout, wires the close icon to the caller's
 * listener and keeps the container and activity. setRule then builds a complete HTML page from a
 * title and a description and loads it into a web view placed in that container.
 */
package com.dortemex.android.business.web.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.agentwebX5.AgentWebX5;
import com.dortemex.android.business.web.main.h5.R;

public class RuleDescDialog extends Dialog {

    private Activity activity;
    private FrameLayout container;

    public RuleDescDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_rule_desc);
        this.activity = activity;
        LinearLayout dialogLayout = findViewById(R.id.ll_dialog);
        ImageView close = findViewById(R.id.iv_close_dialog);
        container = findViewById(R.id.container);

        close.setOnClickListener(listener);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 x 1920 display gives 918 x 1536.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.85), (int)(dm.heightPixels * 0.8)));

    }

    /**
     * desc is inserted unescaped, so any markup it carries is rendered. title is followed by a
     * colon inside an h4 heading.
     */
    public void setRule(String title, String desc) {
        StringBuffer body = new StringBuffer();
        body.append("<html><head>");
        // The viewport meta fixes the scale at 1.0 and turns off user zoom.
        body.append("<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />");
        body.append("<style>");
        body.append("body{font-family: \"Helvetica Neue\",Helvetica,\"Hiragino Sans GB\",\"Microsoft YaHei\",\"微软雅黑\",Arial,sans-serif ;}");
        body.append(".message-title {width: 100%; line-height: 1;font-weight: 400;font-size: 24px; text-align: center;padding:0;margin: 0;margin-bottom: 12px;}");
        body.append(".message-sub-title {width: 100%; text-align: center;padding-left: 10px;margin-right: 10px;}");
        body.append(".message-sub-title span{ color: #8c8c8c;font-size: 14px;}");
        body.append(".message-content p {width: 95%;padding: 0 5px;min-height: 1em;color: rgb(63, 63, 63);line-height: 30px;font-size: 16px;word-wrap:break-word;overflow:hidden;}");
        body.append(".read-btn{width: 92%; height: 40px; background-color: #FFB300;border-radius: 5px; border: none;margin: 1px 0;font-size: 20px;color: white; position: fixed;bottom: 0;}");
        body.append(".read-btn:active {background-color: orange;}");
        body.append("</style>");//CSS
        body.append("</head>");//头部
        // Declares utf-8, the same encoding passed to loadDataWithBaseURL below.
        body.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body style=\"padding:0px 10px 0px 10px\">");
        body.append("<meta http-equiv=\"Access-Control-Allow-Origin\" content=\"*\">");
        body.append("<h4 style=\"text-align:left\">");
        body.append(title + ":");
        body.append("</h4>");
        body.append("<div>");
        body.append(desc);
        body.append("</div>");
        body.append(("</body></html>"));
        // Each call attaches a new AgentWebX5 to container at full width and height, with the
        // default indicator and strict security type. go receives the page string.
        AgentWebX5 agentWeb = AgentWebX5.with(activity)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWebX5.SecurityType.strict)
                .createAgentWeb()
                .ready()
                .go(body.toString());
        // The same HTML is then loaded as data with a null base URL, text/html and utf-8.
        agentWeb.getLoader().loadDataWithBaseURL(null, body.toString(), "text/html", "utf-8", null);
    }

}
