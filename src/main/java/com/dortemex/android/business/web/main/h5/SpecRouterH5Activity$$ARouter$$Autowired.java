/*
 * Fills a SpecRouterH5Activity's url, title and needBar fields from its intent extras of the same
 * names.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpecRouterH5Activity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        SpecRouterH5Activity substitute = (SpecRouterH5Activity)target;
        substitute.url = substitute.getIntent().getStringExtra("url");
        substitute.title = substitute.getIntent().getStringExtra("title");
        // If the needBar extra is absent, the field keeps its current value instead of becoming
        // false.
        substitute.needBar = substitute.getIntent().getBooleanExtra("needBar", substitute.needBar);
    }
}
