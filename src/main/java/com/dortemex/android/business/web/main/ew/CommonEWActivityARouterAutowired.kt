/*
 * Fills the @Autowired fields of a CommonEWActivity from intent string extras with the same key
 * names; a missing extra leaves its field null.
 */
package com.dortemex.android.business.web.main.ew

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * CommonEWActivity inject helper.
 */
class `CommonEWActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
                .navigation(SerializationService::class.java)
        // The target must be a non-null CommonEWActivity, or the cast or the !! below throws.
        val substitute = target as CommonEWActivity?
        substitute!!.id = substitute.getIntent().getStringExtra("id")
        substitute.path = substitute.getIntent().getStringExtra("path")
        substitute.bizId = substitute.getIntent().getStringExtra("bizId")
        substitute.ewRouter = substitute.getIntent().getStringExtra("ewRouter")
        substitute.debugUrl = substitute.getIntent().getStringExtra("debugUrl")
    }
}
