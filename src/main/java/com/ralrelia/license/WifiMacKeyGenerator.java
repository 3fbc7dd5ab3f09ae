/*
 * Maps between a key string and a MAC address. buildMacAddress picks a prefix from ouiPrefixes by
 * a two-digit index and recovers four octets by subtracting the offsetKey bytes. buildLicenseKey
 * lays a colon-formatted MAC and a wifi password into a fixed-layout string.
 */
package com.ralrelia.license;

import java.util.ArrayList;

public class WifiMacKeyGenerator extends KeyGenerator {

	private String offsetKey = "13524678";
	private ArrayList<String> ouiPrefixes = new ArrayList<String>();
	public WifiMacKeyGenerator(){
		ouiPrefixes.add("AE:A2");
		ouiPrefixes.add("44:33");
		ouiPrefixes.add("46:33");
		ouiPrefixes.add("00:0E");
		ouiPrefixes.add("00:29");
		ouiPrefixes.add("A0:C1");
		ouiPrefixes.add("00:99");
		ouiPrefixes.add("A0:01");
		ouiPrefixes.add("B0:01");
		ouiPrefixes.add("20:F4");
	}
	
	private byte hexDigitValue(char ch){
		// Only uppercase hex digits map; any other character yields -1.
		return (byte)("0123456789ABCDEF".indexOf(ch));
	}
	
	/**将十六进制字符串转换为byte[]*/	
	private byte[] hexToBytes(String hexText){
		int length = hexText.length()/2;
		byte[] data = new byte[length];
		char[] ch = hexText.toCharArray();
		for(int i=0; i<length; i++){
			data[i] = (byte)((hexDigitValue(ch[i*2])<<4) | hexDigitValue(ch[2*i+1]));
		}
		System.out.println(length);
		return data;
	}

	@Override
	int getKeyLength() {
		return 11;
	}
	
	@Override
	String buildMacAddress(int macPrefixIndex, String macSuffix) {
		// Characters 1-2 parse as decimal, e.g. "04" selects the fifth prefix; values above 09
		// exceed the ten entries and throw.
		String prefixMac = ouiPrefixes.get(Integer.valueOf(macSuffix.substring(1, 3)));
		StringBuilder sb = new StringBuilder(prefixMac);
		sb.append(":");
		byte[] decrypt = hexToBytes(offsetKey);
		byte[] suffix = hexToBytes(macSuffix.substring(3));
		for(int i=0; i<decrypt.length; i++){
			// Subtraction wraps modulo 256: suffix byte 0x10 minus offset byte 0x13 gives 0xFD.
			sb.append(formatNumber((suffix[i] - decrypt[i])&0xff, 2));
			sb.append(":");
		}
		sb.deleteCharAt(sb.length()-1);
		return sb.toString().toUpperCase();
	}
	
	@Override
	String buildLicenseKey(String macAddress, String wifiPassword) {
		String prefix = formatField(macAddress.substring(0, 2), 3);
		// substring(3, 8) spans the second and third octets, so the MAC must use the 17-character
		// AA:BB:CC:DD:EE:FF form.
		String midfix = formatField(macAddress.substring(3, 8).replace(":", ""), 5);
		String pwd = "0" + wifiPassword;
		String midfix2 = formatField(macAddress.substring(macAddress.length()-8, macAddress.length()-6), 3);
		String surfix = formatField(macAddress.substring(macAddress.length()-5).replace(":", ""), 5);
		return "001"+prefix+midfix+pwd+"0"+midfix2+surfix;
	}	
}
