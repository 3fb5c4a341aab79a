/*
 * Holds process-wide settings in a companion object: a debug switch, a selected run environment, a
 * device id, a black box string and a back-event flag, all read and written through static
 * accessors. Each host getter resolves its base address in the same order: a non-null easygo.host
 * system property wins outright, then a non-debug build returns the release address, and only a
 * debug build consults debugType. Because debugType is derived from isDebug just once, callers
 * that change isDebug afterwards must also set debugType themselves for the environment choice to
 * follow.
 */
package cn.dortemex.easygo.basicinfo

/**
 * 定义配置文件;
 */
class AppConfig {

    companion object {

        @JvmStatic
        var isDebug = false

        // 调试时默认为测试环境
        var debugType = if (isDebug) RunType.TEST else RunType.RELEASE

        /**
         * Held only in memory for the life of the process; the setter stores whatever it is given,
         * with no checks.
         */
        private var deviceId: String = ""

        private var blackBox: String = ""

        // 是否禁用默认的返回事件
        private var isDefaultBackDisabled = false

        @JvmStatic
        fun setDeviceId(deviceId: String) {
            this.deviceId = deviceId
        }

        @JvmStatic
        fun getDeviceId(): String {
            return deviceId
        }

        @JvmStatic
        fun setBlackBox(blackBox: String) {
            this.blackBox = blackBox
        }

        @JvmStatic
        fun getBlackBox(): String = blackBox

        /**
         * Only stores the flag; whatever handles the back event has to read isDefaultBackDisabled
         * to act on it.
         */
        @JvmStatic
        fun setDefaultBackDisabled(disabled: Boolean) {
            isDefaultBackDisabled = disabled
        }

        @JvmStatic
        fun isDefaultBackDisabled(): Boolean {
            return isDefaultBackDisabled
        }

        /**
         * 根据调试开关和环境选择,获取对应的HOST地址;
         */
        /**
         * A setting for runs on this machine: `-Deasygo.host=http://127.0.0.1:PORT` points every host below at
         * the stand-in servers.
         */
        private fun standInHost(): String? = System.getProperty("easygo.host")

        /**
         * Example: with isDebug true and debugType UT this returns the shop ut gateway; with
         * isDebug false it returns the release gateway whatever debugType says, unless the
         * easygo.host property is set, which overrides both.
         */
        @JvmStatic
        fun getShopHost(): String {
            standInHost()?.let { return it }
            if (!isDebug) {
                return "https://shop-gateway.store.example"
            }
            return when (debugType) {
                RunType.RELEASE ->
                    "https://shop-gateway.store.example"

                RunType.UT ->
                    "https://shop-gatewayut.store.example"

                RunType.TEST ->
                    "https://shop-gateway.store-test.example"

                RunType.WORK ->
                    "https://shop-gateway.store-work.example"
                else ->
                    "https://shop-gateway.store.example"
            }
        }

        @JvmStatic
        fun getQPLHost(): String {
            standInHost()?.let { return it }
            if (!isDebug) {
                return "https://parts-gateway.parts.example"
            }

            return when (debugType) {
                RunType.RELEASE ->
                    "https://parts-gateway.parts.example"

                RunType.UT ->
                    "https://parts-gatewayut.store.example"

                RunType.TEST ->
                    "https://parts-gateway.store-test.example"

                RunType.WORK ->
                    "https://parts-gateway.store-work.example"

                else ->
                    "https://parts-gateway.parts.example"
            }
        }

        @JvmStatic
        fun getH5Host(): String {
            standInHost()?.let { return it }
            if (!isDebug) {
                return "https://shop.store.example"
            }
            return when (debugType) {
                RunType.RELEASE ->
                    "https://shop.store.example"

                RunType.UT ->
                    "https://shoput.store.example"

                RunType.TEST ->
                    "https://shop.store-test.example"

                RunType.WORK ->
                    "https://shop.store-work.example"

                else ->
                    "https://shop.store.example"
            }
        }

        @JvmStatic
        fun getQplH5Host(): String {
            standInHost()?.let { return it }
            if (!isDebug) {
                return "https://parts-fed.parts.example"
            }
            return when (debugType) {
                RunType.RELEASE ->
                    "https://parts-fed.parts.example"

                RunType.UT ->
                    "https://parts-fedut.parts.example"

                RunType.TEST ->
                    "https://parts-fed.store-test.example"

                RunType.WORK ->
                    "https://parts-fed.store-work.example"

                else ->
                    "https://parts-fed.parts.example"
            }
        }

        fun getYuenHost(): String? {
            standInHost()?.let { return it }
            if (!isDebug) {
                return "https://portal.store.example/#"
            }
            return when (debugType) {
                RunType.RELEASE ->
                    "https://portal.store.example/#"

                RunType.UT ->
                    "https://portal-ut.store.example/#"

                RunType.TEST ->
                    "https://portal.store-test.example/#"

                else ->
                    "https://portal.store-work.example/#"
            }
        }

        /**
         * Resolves the same way as getYuenHost: a debug build gets a non-work address only for
         * RELEASE, UT or TEST, and every other debug case falls to the work CRM host.
         */
        fun getCrmHost(): String? {
            standInHost()?.let { return it }
            if (!isDebug) {
                return "https://crm.store.example"
            }
            return when (debugType) {
                RunType.RELEASE ->
                    "https://crm.store.example"

                RunType.UT ->
                    "https://crm-ut.store.example"

                RunType.TEST ->
                    "https://crm.store-test.example"

                else ->
                    "https://crm.store-work.example"
            }
        }

        @JvmStatic
        fun getBugSDKKey(): String {
            // Picks the key by isDebug alone, so debugType has no effect here; a debug build gets
            // the debug id in every environment.
            return if (isDebug) {
                "BUG_SDK_DEBUG_APP_ID"
            } else {
                "BUG_SDK_RELEASE_APP_ID"
            }
        }
    }
}
