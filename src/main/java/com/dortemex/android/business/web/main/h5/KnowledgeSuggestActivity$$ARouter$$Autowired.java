/*
 * ARouter injector for KnowledgeSuggestActivity: inject casts the target and copies the "value"
 * and "sourceFromCode" string intent extras into its mValue and sourceFromCode fields, leaving a
 * field null when its extra is absent.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class KnowledgeSuggestActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    KnowledgeSuggestActivity substitute = (KnowledgeSuggestActivity)target;
    substitute.mValue = substitute.getIntent().getStringExtra("value");
    substitute.sourceFromCode = substitute.getIntent().getStringExtra("sourceFromCode");
  }
}
