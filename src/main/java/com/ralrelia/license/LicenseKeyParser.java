/*
 * Singleton that turns a license string into a LicenseKey. parseKey sends alphanumeric input to
 * the V3 path, decrypted through DesJniDeviceUtil, and anything else to the legacy path through
 * KeyCipher. Both paths read JSON fields and resolve the product from the SN through
 * ProductRegistry. Checked decrypt, JSON and key exceptions are rethrown as KeyParseException.
 */
package com.ralrelia.license;

import com.izhihuicheng.api.lling.exception.KeyParseException;
import com.izhihuicheng.api.lling.utils.FormatChecker;
import com.izhihuicheng.api.lling.utils.JsonHelper;
import com.izhihuicheng.api.lling.utils.LogUtil;
import com.ralrelia.cipher.CipherException;
import com.ralrelia.cipher.KeyCipher;
import com.ralrelia.license.model.LegacyLicenseKey;
import com.ralrelia.license.model.LicenseKey;
import com.ralrelia.license.model.LicenseProduct;
import com.ralrelia.license.model.V3LicenseKey;
import com.smart.ssm.util.DesJniDeviceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class LicenseKeyParser {

	private static LicenseKeyParser instance = new LicenseKeyParser();
	
	private JsonHelper keyHelper = null;

	private LicenseKeyParser(){
		keyHelper = JsonHelper.getInstance();
	}
	
	public static LicenseKeyParser getInstance(){
		return instance;
	}
	
	private boolean isV3Key(String v3Key){
		// The character class also admits '|', and an empty string matches too, so it takes the V3
		// path.
		Pattern pattern = Pattern.compile("^([0-9|a-z|A-Z]*)$");
		Matcher match = pattern.matcher(v3Key);
		return match.matches();
	}
	
	private LicenseKey parseV3Key(String v3Key) throws LicenseKeyException, JSONException{
		String decodeStr = DesJniDeviceUtil.decrypt(v3Key);
		// Cuts from the last comma onward; with no comma lastIndexOf gives -1 and substring throws
		// an unchecked exception that parseKey does not catch.
		decodeStr = decodeStr.substring(0, decodeStr.lastIndexOf(","));
		if(!JsonHelper.isValid(decodeStr)) {
			throw new KeyParseException("密钥格式错误!");
		}
		String sn = keyHelper.getString(decodeStr, "SN");
		// MD is scaled by 1000 in long arithmetic, e.g. 1500000000 becomes 1500000000000.
		long effecDate = keyHelper.getLong(decodeStr, "MD") * 1000l;
		int duration = keyHelper.getInt(decodeStr, "ED");
		LicenseProduct product = ProductRegistry.getInstance().findProduct(sn);
		// An unknown SN yields null rather than an exception; the legacy path below passes a null
		// product on instead.
		if(product == null) return null;
		else return new V3LicenseKey(v3Key, product, effecDate, duration);
	}

	private LicenseKey parseLegacyKey(String legacyKey) throws CipherException, LicenseKeyException, JSONException{
		String keyString = KeyCipher.decrypt(legacyKey);
		if(!FormatChecker.isValid(keyString)) throw new KeyParseException("密钥格式错误!");
		String sn = keyHelper.getString(keyString, "SN");
		String wifiPassword = keyHelper.getString(keyString, "wifiPassword");
		// A non-numeric effecDate throws NumberFormatException, which parseKey does not catch.
		long effectiveDate = Long.parseLong(keyHelper.getString(keyString, "effecDate"));
		String registrationCode = keyHelper.getString(keyString, "regcode");
		return new LegacyLicenseKey(ProductRegistry.getInstance().findProduct(sn),
					legacyKey, wifiPassword, effectiveDate, registrationCode);
	}
	
	public LicenseKey parseKey(String licenseKey){
		LicenseKey key;
		try {
			if(isV3Key(licenseKey))
				key = parseV3Key(licenseKey);
			else
				key = parseLegacyKey(licenseKey);
			LogUtil.log(""+key);
		} catch (LicenseKeyException e) {
			e.printStackTrace();
			throw new KeyParseException("密钥解析错误!");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new KeyParseException("密钥解析错误!");
		} catch (CipherException e) {
			e.printStackTrace();
			throw new KeyParseException("密钥解析错误!");
		}
		return key;
	}
}
