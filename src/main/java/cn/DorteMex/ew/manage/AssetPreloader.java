/*
 * Refills the cache root from the products bundled in the app assets, and hands config loading,
 * status and version bookkeeping to an AbstractEwManager. preparing either reports success at once
 * or runs syncAsset on the io scheduler, then delivers the boolean to FinishListener on the main
 * thread; it reports false if the work throws. syncAsset first wipes the whole cache root and the
 * manager's local versions. It then copies each product's www/<name> asset folder into that
 * product's own cache folder, refreshing the manager's modified time and version for each product,
 * and runs the manager's config sync only after every copy has succeeded.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.FileUtils2;
import cn.DorteMex.ew.track.EwTracker;
import cn.DorteMex.ew.util.AssetCopier;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.List;

public class AssetPreloader {

    /**
     * Set once by the constructor and used by every call that reaches the manager, so it must be
     * non-null before any of them run.
     */
    private AbstractEwManager manager = null;

    int status = syncFail;
    private final static int syncFail = 0;

    public AssetPreloader(AbstractEwManager manager) {
        this.manager = manager;
    }

    public void loadAssetConfig(Context context) {
        manager.loadAssetConfig();
    }

    public void assetConfigWork() {
        manager.setStatus(0);
    }

    public boolean checkFolder() {
        return manager.actCacheDataCheck();
    }

    public void loadCacheConfig() {
        manager.loadCacheConfig();
    }

    public void sycAssetFinish() {

    }

    /**
     * With needSync false nothing is copied and true is reported synchronously on the caller's
     * thread; with true the result arrives later on the main thread.
     */
    public void preparing(boolean needSync, final Context context, final FinishListener listener) {
        status = syncFail;
        if (needSync) {
            status = syncFail;
            Single.create(new SingleOnSubscribe<Boolean>() {
                @Override
                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                    // Elapsed time is measured with uptimeMillis for the tracker, e.g. start 1000
                    // and end 1350 report 350 ms.
                    long startTime = SystemClock.uptimeMillis();
                    boolean ret = syncAsset(context);
                    EwTracker.trackSyncAsset(ret, SystemClock.uptimeMillis() - startTime);
                    emitter.onSuccess(ret);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean ret) throws Exception {
                            listener.onFinish(ret);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any exception from syncAsset ends here, so the listener still gets a
                            // single call, with false.
                            Log.i("JsBridgeDebug", "sync asset error " + throwable);
                            listener.onFinish(false);
                        }
                    });
        } else {
            listener.onFinish(true);

        }
    }


    /**
     * Deletes everything under the ew_ cache root before dropping the manager's version records,
     * so no recorded version outlives the removed files.
     */
    private void clearCacheData() {
        Log.i("JsBridgeDebug", "sync asset clearCacheData ");
        String rootDir = ProductUpdater.getCacheRootDir("ew_");
        FileUtils2.deleteAllFiles(new File(rootDir));
        manager.clearAllLocalVersion();
    }

    // Replaces the cache folders with the products bundled in the assets.
    private boolean syncAsset(Context context) {
        Log.i("JsBridgeDebug", "sycAsset ");

        // Clearing happens before the asset config is read, so a null config still leaves the
        // cache empty and returns true.
        clearCacheData();
        EwConfigure configure = manager.getAssetConfig();
        String assetRootPath = ProductUpdater.getLocalRootDir("ew_");
        String cacheRootPath = ProductUpdater.getCacheRootDir("ew_");
        if (configure != null) {
            List<EwProduct> ewProducts = configure.getProducts();
            // Puts the public product at index 0 so it is copied before every other product.
            ewProducts.add(0, configure.getPubProduct());
            boolean isSyncSuccess = true;
            for (int i = 0; i < ewProducts.size(); i++) {
                Log.i("JsBridgeDebug", "asset product " + assetRootPath + ewProducts.get(i).getName());
                Log.i("JsBridgeDebug", "cache product " + cacheRootPath + ewProducts.get(i).getName());
                File folder = new File(cacheRootPath + ewProducts.get(i).getName() + "/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String desFilePath=cacheRootPath + ewProducts.get(i).getName() + "/";
                // Source is the www/<name> asset folder; the first failed copy stops the loop, so
                // later products are neither copied nor refreshed.
                boolean ret = AssetCopier.copyFiles(context, "www/" + ewProducts.get(i).getName(), desFilePath);
                if (!ret) {
                    isSyncSuccess = false;
                    break;
                }
                // Runs only after a successful copy, so the recorded time and version describe
                // files that are actually present.
                manager.refreshModifiedTime(desFilePath, ewProducts.get(i));
                manager.refreshEWProductVersion(ewProducts.get(i));

                Log.i("JsBridgeDebug", "copy ret=" + ret);
            }
            if (!isSyncSuccess) {
                Log.i("JsBridgeDebug", "Sync asset failed, maybe no space left ");
                return false;
            } else {
                // Reached only when every product copied; on failure, files already copied for
                // earlier products stay in the cache.
                manager.syncConfigFormAsset();
                return true;

            }
        }
        return true;
    }

    /**
     * Gets true on success, when no sync was needed, or when there is no asset config; false on a
     * copy failure or a thrown error.
     */
    public interface FinishListener {
        void onFinish(boolean syncRet);
    }

}
