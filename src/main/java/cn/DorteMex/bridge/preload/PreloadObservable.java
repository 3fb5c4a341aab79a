/*
 * Broadcasts preload completion to registered observers such as PreloadMonitor.
 */
package cn.DorteMex.bridge.preload;

import java.util.Observable;

public class PreloadObservable extends Observable {
  
  public void preloadComplete() {
    // Required because notifyObservers does nothing unless the changed flag is set.
    setChanged();
    notifyObservers();
  }
}
