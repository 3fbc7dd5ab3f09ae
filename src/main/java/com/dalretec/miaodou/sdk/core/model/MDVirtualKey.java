/*
 * Serializable virtual door key holding device, timing, status and secret fields. It also bridges
 * to a native library that derives key material from the key id and the secret.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

import java.io.Serializable;

public class MDVirtualKey implements Serializable{
    private static final long serialVersionUID = 8933115158454682238L;
    
    public String deviceMac;
    public String keyId;
    public String keyType;
    public String keyCode;
    public String keyStart;
    public String expireTime;
   
    public String token;
    
    public int validity;
    
    public boolean enabled = true;
    
    public boolean revoked = false;
    
    public String keyName;
    
    public String doorId;
    
	public String remark;

    public String pairKey;

    public String secret;
    
    // Hex key id and 8-char secret are passed to the native library
    public String getNativeKey(){
    	// toHexId keeps keyId's own length, so only an eight-character keyId can pass. For
    	// example, "12345678" becomes "00BC614E", while "123456" becomes "01E240" and the method
    	// returns "".
    	String id=toHexId(keyId);
    	if(!CommonUtil.isNotEmpty(id)||id.length()!=8){
    		return "";
    	}
    	if(!CommonUtil.isNotEmpty(secret)||secret.length()!=8){
    		return "";
    	}
    	byte data[] = getNativeID2(id, secret);
        if(data != null) {
            // The native bytes are turned into a String using the platform default charset.
            return new String(data);
        }
    	return "";
    }
    
    public static String padToLength(String str){
    	
    	int hexLength =MDNativeKeyUtil.getPaddingLength(str);
    	
    	String lengthZero="0000000000000000000000000000000000000000000000000";
    	
    	// Throws if the padding length is negative or longer than the zero string.
    	lengthZero=lengthZero.substring(0,hexLength);
    	
    	return str+lengthZero;
    }
    
    // Converts a decimal id to upper-case hex, left-padded with zeros to the id's length
    private static String toHexId(String id){
    	
    	int idLength=id.length();
    	
    	String hex="00000000";
    	
    	try {
			int numericId=Integer.valueOf(id);
			String rawHex=Integer.toHexString(numericId);
			
			// If the hex digits outnumber the id's characters, the index is negative and substring
			// throws; the catch then returns "". A non-numeric id fails the same way.
			hex=hex.substring(0,idLength-rawHex.length());
			
			hex=hex+rawHex;
			
			hex=hex.toUpperCase();
			
			return hex;
		} catch (Exception e) {
		}
    	
    	return "";
    }

    private native byte[] getNativeID2(String key1, String key2);
}
