/*
 * Checked exception that always carries the same fixed message and no cause.
 */
package com.ralrelia.cipher;

/**
 * 密钥解密失败
 */
public class CipherException extends Exception {

    public CipherException() {
        super("密钥解密失败");
    }
}
