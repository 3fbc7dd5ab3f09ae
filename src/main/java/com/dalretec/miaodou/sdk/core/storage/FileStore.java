/*
 * Appends text to one file in the app's private files directory, separating entries with commas,
 * and reads it back whole as a string. filePath and the name given to openFileOutput point at the
 * same file, because openFileOutput writes into getFilesDir. Errors are logged and end as a null
 * result or a silent no-op rather than an exception.
 */
package com.dalretec.miaodou.sdk.core.storage;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件服务
 */
public class FileStore {
  
  /** 所要操作的文件名字 */
  public String fileName = "Tmpdata";
  public String filePath = "Tmpdata";
  private String tag = FileStore.class.getSimpleName();
  private Context context;
  
  public FileStore(Context context, String filename) {
    super();
    this.context = context;
    this.fileName = filename;
    this.filePath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
  }

  /** 将输入流转化为String */
  public String readStream(FileInputStream inputStream) {
    // Reads to end of stream in 1024-byte chunks and decodes with the platform default charset;
    // the caller closes the stream. Any IOException yields null.
    try {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int i;
      while ((i = inputStream.read(buffer)) != -1) {
        bo.write(buffer, 0, i);
      }
      bo.close();
      return bo.toString();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } 
  }
  
  /**
   * 删除文件
   */
  public void deleteFile() {
    File file = new File(filePath);
    if (file.isFile() && file.exists()) {
      file.delete();
    }
  }

  /**
   * 写文件
   * 
   * @param inputString
   *            写入的内容
   */
  public void writeFile(String inputString) {
    // A comma goes before every entry except the first, so writing "a" then "b" leaves "a,b";
    // after deleteFile the next write starts again without one.
    FileOutputStream outputStream = null;
    try {
      if (exists()) {
        inputString = "," + inputString;
      }
      outputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
      outputStream.write(inputString.getBytes());
      outputStream.close();
    } catch (FileNotFoundException e) {
      Logger.info(tag, e.toString());
    } catch (Exception e) {
      Logger.error(tag, e.toString());
    } 
  }

  /**
   * 判断文件是否存在
   */
  public boolean exists() {
	  // True only for an existing regular file; the path is logged on each call, including each
	  // writeFile.
	  Logger.info(tag, filePath);
    File file = new File(filePath);
    if (file.isFile() && file.exists()) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * 读文件
   * @return
   */
  public String readFile() {
    // Returns null when the file is missing or unreadable; the content read is also written to the
    // info log.
    try {
      FileInputStream inputStream = new FileInputStream(filePath);
      String res = readStream(inputStream);
      Logger.info(tag, res);
      inputStream.close();
      return res;
    } catch (FileNotFoundException e) {
      Logger.info(tag, "Read data error:" + e.toString());
    } catch (Exception e) {
      Logger.info(tag, "Read data error " + e.toString());
    }
    return null;
  }

  
}
