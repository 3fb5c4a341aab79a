/*
 * Fills FakeMethodRouterActivity's @Autowired field when ARouter.inject is called on it, copying
 * the launching intent's "methodName" string extra into mMethodName, or null if the extra is
 * absent.
 */
package com.dortemex.android.business.web.message;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FakeMethodRouterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up, but the plain String field is read without it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FakeMethodRouterActivity substitute = (FakeMethodRouterActivity)target;
    substitute.mMethodName = substitute.getIntent().getStringExtra("methodName");
  }
}
