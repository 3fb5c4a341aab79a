/*
 * Waits for the broadcast sent by the assistant activity's onCreate, attaches the owning
 * BRTCScreenCapture to that activity, and launches the system consent request from it so the
 * answer reaches the activity's onActivityResult.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

public class ScreenBroadcastReceiver extends BroadcastReceiver  {

  BRTCScreenCapture capture;
  
  public ScreenBroadcastReceiver(BRTCScreenCapture capture) {
    this.capture = capture;
  } 
  
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equalsIgnoreCase("BRTCScreenCapture.OnAssistantActivityCreated")) {
      BRTCScreenCapture.BRTCScreenCaptureActivity activity;
      // If the activity has already cleared itself, the broadcast is ignored.
      if (BRTCScreenCapture.assistantActivity != null) {
           activity = BRTCScreenCapture.assistantActivity;
            BRTCScreenCapture.assistantActivity.mScreenCapture = this.capture;

            if (activity.mScreenCapture.projectionManager == null) {
              activity.mScreenCapture.projectionManager = (MediaProjectionManager) activity.getSystemService(
                  Context.MEDIA_PROJECTION_SERVICE);
            }
            // 0x3E9 is 1001, the only request code initProjection accepts.
            activity.startActivityForResult(activity.mScreenCapture.projectionManager.createScreenCaptureIntent(), 0x3E9);
      }
    }
  }
}
