/*
 * Fills a FloatH5Activity's url, title and needBar fields from its launching intent's extras when
 * ARouter injection runs.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FloatH5Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FloatH5Activity substitute = (FloatH5Activity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // When the needBar extra is absent, the field keeps its current value, false by default.
    substitute.needBar = substitute.getIntent().getBooleanExtra("needBar", substitute.needBar);
  }
}
