/*
 * An IOException carrying only the message; the generator argument is not kept.
 */
package com.ralrelia.license;

import java.io.IOException;

public class LicenseKeyException extends IOException{
	public LicenseKeyException(KeyGenerator generator, String message){
		super(message);
	}
}
