/*
 * Keeps record ids as keys in the private "records_cache" preferences, each with the value 0. It
 * refuses duplicates, stops accepting new ids past a fixed count, and lists the ids as a quoted,
 * comma-separated string.
 */
package com.dalretec.miaodou.sdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretec.miaodou.sdk.common.util.Logger;

import java.util.Set;

/**
 * 记录服务
 */
public class RecordStore{
  
  private SharedPreferences mPrefs;
  public RecordStore(Context context) {
    mPrefs = context.getSharedPreferences("records_cache", Context.MODE_PRIVATE);
  }

  public Set<String> getKeys() {
      return mPrefs.getAll().keySet();
  }

  public boolean addRecord(String recordId) {
    String info = "";
    if(mPrefs.contains(recordId)) {
      info = "open time there";
      Logger.info("MDVirtualKey",info);
      return false;
    }
    // The count covers every key in the file. At 100 stored the add still succeeds, making 101,
    // and from 101 every add returns false until removeRecord frees a slot.
    int recordCount = mPrefs.getAll().size();

    if(recordCount<=100){
      SharedPreferences.Editor editor = mPrefs.edit();
      editor.putInt(recordId, 0);
      editor.commit();
      return true;
    }else{
      info = "Record size " + recordCount;
      Logger.info("MDVirtualKey",info);
      return false;
    }
  }

  /**
   * Keys a and b give "'a','b'" in the unsorted order of getAll; no keys gives "".
   */
  public String joinKeys() {
      StringBuilder builder = new StringBuilder();
      for (String k : mPrefs.getAll().keySet()) {
          builder.append("'").append(k).append("'").append(",");
      }
      if (builder.toString().endsWith(",")) {
          return builder.toString().substring(0, builder.toString().length() - 1);
      }
      return "";
  }

  public void removeRecord(String recordId) {
    SharedPreferences.Editor editor = mPrefs.edit();
    editor.remove(recordId);
    editor.commit();
  }
  
}
