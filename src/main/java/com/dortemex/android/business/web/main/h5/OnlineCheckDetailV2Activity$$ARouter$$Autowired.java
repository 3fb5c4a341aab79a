/*
 * Copies launch Intent extras into the routed fields of an OnlineCheckDetailV2Activity, each field
 * matched to its extra key. The target cast fails if inject receives any other type.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class OnlineCheckDetailV2Activity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    OnlineCheckDetailV2Activity substitute = (OnlineCheckDetailV2Activity)target;
    substitute.receiveId = substitute.getIntent().getStringExtra("recId");
    substitute.checkId = substitute.getIntent().getStringExtra("checkId");
    substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
    // The field's current value is the default, so the flag keeps its false default unless the
    // extra is present.
    substitute.showCommentDialog = substitute.getIntent().getBooleanExtra("isShowCommentDialog", substitute.showCommentDialog);
  }
}
