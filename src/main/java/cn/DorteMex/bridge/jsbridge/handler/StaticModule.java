/*
 * Fixes the bridge module name of every subclass to "@static"; subclasses cannot override it.
 */
package cn.DorteMex.bridge.jsbridge.handler;

public abstract class StaticModule extends BaseModule {

    @Override
    public final String getModuleName() {
        return "@static";
    }
}
