/*
 * Reverses a repeating-key subtraction cipher: the final hex digit gives the key length, that many
 * characters before it are the key, and each earlier character has its matching key character
 * subtracted.
 */
package com.ralrelia.cipher;

public class KeyCipher {
	public static String decrypt(String cipherText) throws CipherException{
		return decryptWithKey(cipherText);
	}
	/**
	 * 使用key解密，末位十六进制数为key长度，key位于密文末尾
	 * @param cipherText 密文
	 * @return  解密后的明文
	 * @throws CipherException
	 */
	private static String decryptWithKey(String cipherText) throws CipherException {		
		StringBuilder plainText = new StringBuilder();
		try{
			// E.g. "ce11": length 1, key "11", body "ce" becomes "24"; any failure, such as empty
			// input, becomes CipherException.
			int keyLength = Integer.parseInt(cipherText.substring(cipherText.length()-1), 16);
			String key = cipherText.substring(cipherText.length()-keyLength-1);
			String cipher = cipherText.substring(0, cipherText.length()-keyLength-1);
			for(int i=0; i<cipher.length(); i++){
				int value = cipher.charAt(i) - key.charAt(i%keyLength);
				char s = (char)value;
				plainText.append(s);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new CipherException();
		}	
		return plainText.toString();
	}
}
