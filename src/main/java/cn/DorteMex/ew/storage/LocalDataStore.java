/*
 * Stores app values in EwPrefs and keeps an index of their keys, saved as a string list under
 * "LOCAL_KEYS", with the most recently set key first. setAppData and removeAppData update both the
 * value and the index; count and key queries read only the index, so values written to EwPrefs
 * directly are not counted.
 */
package cn.DorteMex.ew.storage;

import cn.DorteMex.ew.manage.EwPrefs;

import java.util.ArrayList;
import java.util.List;

public class LocalDataStore {
   private LocalDataStore(){}

   private static LocalDataStore instance;

   /**
    * Lazily creates the single instance; the second null check under the lock stops two threads
    * from both constructing one.
    */
   public static LocalDataStore getInstance(){
       if(instance!=null){
           return instance;
       }
       synchronized (LocalDataStore.class){
           if(instance == null){
               instance = new LocalDataStore();
           }
       }
       return instance;
   }

   private static String localKeysKey = "LOCAL_KEYS";

   public void setAppData(String key,String value){
       EwPrefs.putString(key,value);
       saveKey(key);
   }

    public void saveKey(String key){
        // Moves an existing key to the front instead of duplicating it: with [b, a] saved,
        // saveKey("a") stores [a, b].
        ArrayList<String> keys = EwPrefs.getListString(localKeysKey);
        for (String keyStr:keys
             ) {
            if(key.equals(keyStr)){
                // Breaking right after the remove keeps the for-each loop from throwing
                // ConcurrentModificationException.
                keys.remove(keyStr);
                break;
            }
        }
        keys.add(0,key);
        EwPrefs.putListString(localKeysKey,keys);
    }
    public void removeKey(String key){
        ArrayList<String> keys = EwPrefs.getListString(localKeysKey);
        for (String keyStr:keys
        ) {
            if(key.equals(keyStr)){
                keys.remove(keyStr);
                break;
            }
        }
        EwPrefs.putListString(localKeysKey,keys);
    }
    public String getAppData(String key){
        return EwPrefs.getString(key);
    }
    public void removeAppData(String key){
        EwPrefs.remove(key);
        removeKey(key);
    }
    public int getDataCount(){
       List<String> keys = EwPrefs.getListString(localKeysKey);
       return keys.size();
    }
    public List<String> getDataKeys(){
        return EwPrefs.getListString(localKeysKey);
    }
    public void removeAllData(){
        ArrayList<String> keys = EwPrefs.getListString(localKeysKey);
        // Each removeAppData also rewrites the index; the final clear and write leave it empty
        // regardless.
        for (String key :
                keys) {
           removeAppData(key);
        }
        keys.clear();
        EwPrefs.putListString(localKeysKey,keys);
    }
}
