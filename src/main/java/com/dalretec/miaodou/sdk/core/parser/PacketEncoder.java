/*
 * Builds encrypted command packets and splits messages into addressable blocks. encode pads the
 * payload string to 16-byte multiples and encrypts it under a key made from the month-day-time and
 * kek24, giving macKey. It then calls buildPacket, which joins header fields, macKey, trailer,
 * counter and footer and, if a key was given, encrypts the whole. algorithmCode, lengthHex,
 * macKey, timestamp and sequence are instance state written during encode, so one encoder should
 * not be shared across concurrent calls. The static helpers wrap frames and cut or reassemble
 * 20-byte blocks of "DA", 16 data bytes and a 2-character suffix.
 */
package com.dalretec.miaodou.sdk.core.parser;

import android.annotation.SuppressLint;

import com.dalretec.miaodou.sdk.common.util.ArrayUtil;
import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.Crypto;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 数据包构造器
 */
@SuppressLint("SimpleDateFormat")
public class PacketEncoder {

  private String headerCode = "B8C1";
  private String deviceType = "24";
  private String deviceId;
  private String deviceVersion = "24";
  private String bleDeviceType = "22";
  private String algorithmCode;
  private String timestamp;
  private String sequence = "000000";
  private String lengthHex; // 加密内容的长度
  private String trailer = "00000000";
  private String footerCode = "76B7"; // 尾标识
  private String counter;
  private byte[] macKey;
  private String key = null;
  
  /**
   * isVKT chooses between the two deviceType codes; key24 may be null, in which case buildPacket
   * returns the packet unencrypted.
   */
  public PacketEncoder(String deviceId, String key24, boolean isVKT) {
    this.deviceId = deviceId;
    this.key = key24;
    if (isVKT) {
      this.deviceType = "24";
    } else {
      this.deviceType = "22";
    }
  }
  
  /**
   * 用 '0' 补齐到 16 字节的整数倍
   */
  private String padString(String content) {
    String spaceHolder = "00000000000000000000000000000000000000000000000000000000";
    // Example: 20 bytes of content rounds up to 32, so 12 '0' characters are appended; 32 bytes of
    // content gets none.
    int paddedLength =
        content.getBytes().length % 16 == 0 ? content.getBytes().length
            : (content.getBytes().length / 16 + 1) * 16;
    int pads = paddedLength - content.getBytes().length;
    String pad = spaceHolder.substring(0, pads);
    return content + pad;
  }
  
  /**
   * 创建数据包
   */
  public byte[] buildPacket(String encryptStr, String rand, long mMilliseconds) {
    // rand needs at least 4 characters, otherwise substring throws; for example, rand "ABCDEF"
    // gives sequence "ABCD10".
    sequence = rand.substring(0, 4) + "10";
    // Formatted in the device's default time zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");   
    timestamp =  format.format(new Date(mMilliseconds));
    String packet =
        deviceType + deviceId + algorithmCode + timestamp + sequence + lengthHex + encryptStr
            + trailer;
    counter = "0000";
    byte[] bytes = null;
    // Before encode has run, algorithmCode, lengthHex and macKey are still unset. encryptStr
    // itself is not placed in the returned bytes; it contributes only through macKey.
    if (macKey == null) {
      bytes =
              ArrayUtil.concat((headerCode + deviceType + deviceId + algorithmCode + timestamp
                      + sequence + lengthHex).getBytes(), (trailer + counter + footerCode).getBytes());
    } else {
      bytes =
              ArrayUtil.concat((headerCode + deviceType + deviceId + algorithmCode + timestamp
                      + sequence + lengthHex).getBytes(), macKey, (trailer + counter + footerCode).getBytes());
    }
    
    // If encryption throws, the trace is printed and null is returned.
    if (key != null) {
      try {
        bytes = Crypto.encrypt(key, bytes);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return bytes;
  }

  public byte[] encode(String randomStr, String packetSeq, String idCard, String kek24, String rand, long mMilliseconds) {
    // Any exception during padding, encryption or building, including a short rand, is printed and
    // turned into a null return.
    algorithmCode = "0C";
    SimpleDateFormat encryptFormat = new SimpleDateFormat("MMddHHmm");
    String time =  encryptFormat.format(new Date(mMilliseconds));
    String timeKey = time + kek24;
    // Hex of the unpadded length without leading zeros: 20 characters gives "14", 5 gives "5", so
    // this field's width varies.
    lengthHex = Integer.toHexString((randomStr + packetSeq + idCard).length());
    String encryptStr = randomStr + packetSeq + idCard;
    String encrypted;
    try {
      encrypted = padString(encryptStr);
      macKey = Crypto.encrypt(timeKey, encrypted.getBytes());
      return buildPacket(encrypted, rand, mMilliseconds);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Adds the ASCII markers "A8D3" before and "95B4" after the data.
   */
  public static  byte[] wrapFrame(byte[] data){
    return ArrayUtil.concat("A8D3".getBytes() ,data,"95B4".getBytes());
  }

  /**
   * Only whole 16-byte blocks are addressed. For a 40-byte message, block 0 is "DA"+bytes
   * 0-15+"00", block 1 (the last) is "DA"+bytes 16-31+"FF", and block 2 returns null.
   */
  public static  byte[] getBlock(byte[] message, int blockIndex){
    int blocks = message.length/16;
    if(blockIndex>blocks-1){
      return null;
    }
    if(blockIndex==blocks-1){
      byte[] last = ArrayUtil.subArray(message, blockIndex*16, 16);
      return ArrayUtil.concat("DA".getBytes() ,last,"FF".getBytes());
    }

    byte[] messages = ArrayUtil.subArray(message, blockIndex*16, 16);
    // Index 10 becomes "0a". Indices from 256 up give three characters and a 21-byte block.
    String indexHex = Integer.toHexString(blockIndex);
    if(indexHex.length()<=1){
      indexHex = "0"+indexHex;
    }
    return ArrayUtil.concat("DA".getBytes(), messages, indexHex.getBytes());
  }

  /**
   * A null gb leaves header unchanged. A gb that fails extractBlock returns null, discarding
   * everything gathered in header so far.
   */
  public static byte[] appendBlock(byte[] header, byte[] gb){
    if(gb==null){
      return header;
    }
    byte[] data = extractBlock(gb);
    if(data!=null){
      if(header == null){
        return data;
      }
      return ArrayUtil.concat(header, data);
    }
    return null;
  }

  /**
   * Needs the "DA" prefix and at least 20 bytes; returns the 16 data bytes that start at offset 2,
   * ignoring the suffix.
   */
  public static  byte[] extractBlock(byte[] packs){
    String pack = new String(packs);
    if(!CommonUtil.isNotEmpty(pack)||!pack.startsWith("DA")){
      return null;
    }
    if(packs.length<20){
      return null;
    }else{
      return ArrayUtil.subArray(packs, 2, 16);
    }
  }

  /**
   * Returns the 2-character suffix at offsets 18-19, such as "00" for block 0 or "FF" for the last
   * block.
   */
  public static String parseChecksum(byte[] packs){
    String pack = new String(packs);
    if(!CommonUtil.isNotEmpty(pack)||!pack.startsWith("DA")){
      return null;
    }
    String checkSum = new String(ArrayUtil.subArray(packs, 18,2));
    return checkSum;
  }
}
