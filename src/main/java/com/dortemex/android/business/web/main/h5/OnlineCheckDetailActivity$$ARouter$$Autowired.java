/*
 * ARouter injector for OnlineCheckDetailActivity: inject copies the "recId", "checkId" and
 * "reportUrl" string extras into receiveId, checkId and reportUrl. Note that the extra key "recId"
 * differs from the field name receiveId.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineCheckDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OnlineCheckDetailActivity substitute = (OnlineCheckDetailActivity)target;
    substitute.receiveId = substitute.getIntent().getStringExtra("recId");
    substitute.checkId = substitute.getIntent().getStringExtra("checkId");
    substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
  }
}
