/*
 * Observer that runs onComplete only once, the first time a PreloadObservable notifies it, and
 * then unregisters itself. Subclasses supply the completion and failure handling.
 */
package cn.DorteMex.bridge.preload;

import cn.DorteMex.ew.util.Logger;

import java.util.Observable;
import java.util.Observer;

public abstract class PreloadMonitor implements Observer {
  
  public boolean completed = false;
  
  public abstract void onComplete();
  
  public abstract void onFailed(String message);
  
  @Override
  public void update(Observable observable, Object o) {
    if (observable instanceof PreloadObservable) {
      if (!completed) {
        // The flag is set before onComplete, so a nested or repeated notification cannot run it
        // twice.
        completed = true;
        onComplete();
        observable.deleteObserver(this);
        Logger.i("EWSDK: PreLoadMonitor update ");
      }
    }
  }
}
