/*
 * Builds and parses the hex-string frames exchanged with a device. Every builder puts together a
 * payload made of a one-byte command code, the fixed "ffa8", usually the serial and auth code, and
 * command-specific fields. It then wraps the payload as "AA55", a one-byte length, the payload and
 * a one-byte XOR checksum, using toPaddedHex and computeChecksum. Times are sent either as
 * separate bytes or packed into 32 bits by encodeTimestamp and currentTimestampCode, and
 * decodeTimestamp reads them back. The parse methods strip spaces from a received frame, append
 * fixed-offset substrings to a list the caller supplies, and return that list. Shared state is
 * limited to static fields set up when the class loads.
 */
package com.dh.bluelock.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LockFrameCodec
{
	/**
	 * Raw map read only by getDeviceCode, which looks up the key "ffa8" and unboxes the result as
	 * an Integer.
	 */
	private static final Map codeMap=new FrameCodeMap();

	/**
	 * Sixteen-byte array exposed as a public constant; final fixes only the reference, so any
	 * caller can still change its elements.
	 */
	public static final byte[] secretKey={0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

	private static String dateTimePattern;

	/**
	 * Public shared formatter using the "yyyy-MM-dd HH:mm:ss" pattern with the CHINA locale;
	 * decodeTimestamp formats its results with it.
	 */
	public static SimpleDateFormat dateTimeFormat;

	private static String datePattern;

	static{
		// An instance is created and discarded, so any effect comes from its constructor, which
		// runs before the formats below are assigned.
		new UtilInitializer();
		dateTimePattern="yyyy-MM-dd HH:mm:ss";
		dateTimeFormat=new SimpleDateFormat(dateTimePattern,Locale.CHINA);
		datePattern="yyyy-MM-dd";
		new SimpleDateFormat(datePattern,Locale.CHINA);
	}

	/**
	 * Like every parser here, removes spaces and then reads fixed offsets, so a frame shorter than
	 * the last offset throws StringIndexOutOfBoundsException. Items are appended to whatever the
	 * list already holds and the same list is returned. The first two items are always the 8 chars
	 * at 12..20 and the 2 chars at 20..22.
	 */
	public static List parseBasicInfo(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12,20));
		resultList.add(hex.substring(20,22));
		return resultList;
	}

	/**
	 * After the two common items, adds a 4-char field (22..26) and a 2-char field (26..28), so the
	 * stripped frame needs at least 28 chars.
	 */
	public static List parseExtendedInfo(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12,20));
		resultList.add(hex.substring(20,22));
		resultList.add(hex.substring(22,26));
		resultList.add(hex.substring(26,28));
		return resultList;
	}

	/**
	 * Reads the same two items as parseBasicInfo.
	 */
	public static List parseShortInfo(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12,20));
		resultList.add(hex.substring(20,22));
		return resultList;
	}

	/**
	 * Reads three 2-char fields after the common items; the third is a count that sets how many
	 * further 2-char entries follow.
	 */
	public static List parseHistoryRecords(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12,20));
		resultList.add(hex.substring(20,22));
		String field=hex.substring(22,24);
		// Each field is copied through a StringBuilder, so the list gets a new String equal to the
		// substring.
		resultList.add(new StringBuilder(field).toString());
		field=hex.substring(24,26);
		resultList.add(new StringBuilder(field).toString());
		field=hex.substring(26,28);
		// The count is parsed as hex, and the field is still added in its hex form. For example,
		// "03" gives count 3, so three entries are read from chars 28..34.
		int count=parseHexInt(field);
		resultList.add(new StringBuilder(field).toString());
		int offset=28;
		// Entries are read back to back in 2-char steps from char 28, so a count larger than the
		// frame holds throws once the substring runs past the end.
		for(int k=0; k < count; k+=1){
			String entry=hex.substring(offset,offset + 2);
			resultList.add(entry);
			offset+=2;
		}
		return resultList;
	}

	public static List parseStatusInfo(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12,20));
		resultList.add(hex.substring(20,22));
		return resultList;
	}

	/**
	 * Together with getCipherAlgorithm and getCipherMode, returns one piece of a cipher
	 * transformation name in the naming used by the standard Java Cipher API.
	 */
	public static String getPadding(){
		return "NoPadding";
	}

	public static final int getDeviceCode(){
		// Throws NullPointerException if the map holds no value for "ffa8", and ClassCastException
		// if that value is not an Integer.
		return ((Integer)codeMap.get("ffa8")).intValue();
	}

	public static String getCipherAlgorithm(){
		return "AES";
	}

	public static String getCipherMode(){
		return "ECB";
	}

	public static int parseHexInt(String hex){
		// Parses base 16 in either case, e.g. "FF" gives 255 and "0c" gives 12; non-hex input
		// throws NumberFormatException.
		return Integer.parseInt(hex,16);
	}

	// Packs a date into 32 bits: 6-bit year since 2000, 4-bit month, 5-bit day, 5-bit hour, 6-bit minute, 6-bit second
	private static String encodeTimestamp(int year,int month,int day,int hour,int minute,int second){
		int shortYear=year;
		// Only years above 2000 are reduced, so callers may pass either a full year (2024) or one
		// already offset (24).
		if (year > 2000) shortYear=year - 2000;
		// Each field is shifted into place and masked, so values too wide for their bits are cut
		// off: month 16 masks to 0. Example: 2024-03-15 10:30:45 gives 0x60000000 + 0x00C00000 +
		// 0x001E0000 + 0xA000 + 0x780 + 0x2D = 0x60DEA7AD, which is sent as "60DEA7AD".
		int timeCode=((shortYear << 26) & 0xFC000000) + ((month << 22) & 0x03C00000) + ((day << 17) & 0x003E0000) + ((hour << 12) & 0x0001F000) + ((minute << 6) & 0x00000FC0) + ((second << 0) & 0x0000003F);

		return toPaddedHex(timeCode,8);
	}

	/**
	 * Same bit layout as encodeTimestamp, but taken from the device's current local time via
	 * Calendar. Builders that call it get a different code on each call.
	 */
	private static String currentTimestampCode(){
		Calendar calendar=Calendar.getInstance();
		// The year is always reduced by 2000, unlike encodeTimestamp, which reduces only years
		// above 2000.
		int year=calendar.get(Calendar.YEAR) - 2000;
		// Calendar.MONTH is zero-based, so 1 is added to send March as 3.
		int month=calendar.get(Calendar.MONTH) + 1;
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		int second=calendar.get(Calendar.SECOND);
		int timeCode=((year << 26) & 0xFC000000) + ((month << 22) & 0x03C00000) + ((day << 17) & 0x003E0000) + ((hour << 12) & 0x0001F000) + ((minute << 6) & 0x00000FC0) + ((second << 0) & 0x0000003F);
		return toPaddedHex(timeCode,8);
	}

	// The serial number is only sent along with an 8-character auth code
	private static String deviceIdPrefix(String deviceSerialNum,String authCode){
		// For example, with auth code "1A2B3C4D" the serial is returned and placed before the auth
		// code in the payload; a 4-char auth code yields "" and the serial is left out.
		return authCode.length() == 8 ? deviceSerialNum : "";
	}

	/**
	 * Returns uppercase hex exactly hexLength chars long. Examples: (5,2) gives "05", (0x1234,2)
	 * gives "34", and (-1,4) gives "FFFF" because Integer.toHexString writes negatives in 32-bit
	 * two's complement.
	 */
	public static String toPaddedHex(int value,int hexLength){
		String rawHex=Integer.toHexString(value).toUpperCase();
		int rawLength=rawHex.length();
		if (rawLength > hexLength){
			// Too-long values keep only their rightmost digits, which is the low bytes. This is
			// why frame lengths and counts above 255 wrap silently in 2-char fields.
			return rawHex.substring(rawLength - hexLength,rawLength);
		}
		if (rawLength == hexLength){
			return rawHex;
		}
		StringBuffer padBuffer=new StringBuffer(rawHex);
		// Zeros are inserted one at a time at the front until the target width is reached.
		for (int k=0; k < hexLength - rawLength; k+=1) padBuffer.insert(0,'0');
		return padBuffer.toString();
	}

	private static String stripSpaces(String frame){
		return frame.replace(" ","");
	}

	public static int getFrameType(String command){
		String hex=command.replace(" ","");
		// Reads the byte after the 4-char header (chars 4..6) and returns 0 for frames under 8
		// chars. A non-hex byte throws NumberFormatException.
		String typeHex= 8 <= hex.length() ? hex.substring(4,6) : "00";
		return Integer.parseInt(typeHex,16);
	}

	public static String getFrameCommand(String command){
		String hex=command.replace(" ","");
		// Accepts only an exact uppercase "55AA" header and returns chars 6..8; any other header
		// or a short frame gives "". The builders here emit "AA55", so their own frames yield ""
		// from this method.
		return 8 <= hex.length() && "55AA".equals(hex.substring(0,4)) ? hex.substring(6,8) : "";
	}

	public static String getFrameHeader(String command){
		String hex=command.replace(" ","");
		// Returns the first 4 stripped chars unchanged, or "" for frames under 8 chars.
		return 8 <= hex.length() ? hex.substring(0,4) : "";
	}

	public static String buildHashFrame(String key,int type){
		// A type of exactly 2 selects code "21"; any other value selects "20".
		String typeCode=2 == type ? "21" : "20";
		String hashHex=DigestUtil.toHex(DigestUtil.digest(key));
		// A 32-char hex digest keeps only its last 16 chars; any other length is sent whole.
		String hashPart=hashHex.length() == 32 ? hashHex.substring(16,32) : hashHex;
		String payload=new StringBuilder(typeCode).append("ffa8").append(hashPart).append(currentTimestampCode()).toString();
		// With a 32-char digest the payload is 2 + 4 + 16 + 8 = 30 chars, or 15 bytes, so
		// lengthHex is 16 = "10". The +1 equals the size of the one-byte checksum appended after
		// the payload.
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		// The checksum covers the length byte and the payload but not the "AA55" header. Every
		// builder below ends with this same wrapping.
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildQueryFrame(String devSerialNum,String authCode){
		// The serial is included only when the auth code has exactly 8 chars. Example: serial
		// "AABBCCDD" and auth "11223344" give a 22-char payload, 11 bytes, so the length is "0C".
		StringBuilder body=new StringBuilder("17ffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildRawQueryFrame(String devSerialNum,String authCode){
		// Same code as buildQueryFrame, but the serial is always included, whatever the auth
		// code's length.
		StringBuilder body=new StringBuilder("17ffa8").append(devSerialNum).append(authCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildStringFrame(String devSerialNum,String authCode,String tag){
		// The tag is appended as given, so it must already be hex digits; otherwise hexToBytes in
		// computeChecksum throws NumberFormatException.
		StringBuilder body=new StringBuilder("7Effa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode).append(tag);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildDataFrame(String devSerialNum,String authCode,String tag){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The tag is encoded with the platform default charset, and its byte count goes into a
		// one-byte field. Tags over 255 bytes wrap the count, because toPaddedHex keeps only the
		// last two digits.
		int dataLength=tag.getBytes().length;
		byte[] dataBytes=tag.getBytes();
		String dataString=bytesToHex(dataBytes);
		// Layout: code "53", "ffa8", optional serial, auth code, byte count, then the tag bytes as
		// uppercase hex. For example, tag "ab" becomes "02" followed by "6162".
		StringBuilder body=new StringBuilder("53ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(dataLength,2)).append(dataString);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildNameFrame(String devSerialNum,String authCode,String tag){
		// Same layout as buildStringFrame with code "18"; the tag must already be a hex string.
		StringBuilder body=new StringBuilder("18ffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode).append(tag);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildTimedFrame(String devSerialNum,String authCode,String tag){
		// A null tag becomes "" instead of throwing when appended.
		String safeTag=tag == null ? "" : tag;
		// Unlike most builders, the auth code comes before the serial and the serial is always
		// included, followed by the current packed timestamp and then the tag.
		StringBuilder body=new StringBuilder("1Effa8").append(authCode).append(devSerialNum).append(currentTimestampCode()).append(safeTag);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildRangeFrame(String devSerialNum,String authCode,int rangeStart,int rangeEnd1,int rangeEnd2,int rangeEnd3){
		// The serial is always included, and the four numbers go out as 4, 2, 4 and 4 hex chars.
		// Values too large for their width are cut to the low digits.
		StringBuilder body=new StringBuilder("16ffa8").append(devSerialNum).append(authCode).append(toPaddedHex(rangeStart,4)).append(toPaddedHex(rangeEnd1,2)).append(toPaddedHex(rangeEnd2,4)).append(toPaddedHex(rangeEnd3,4));
		String payload=body.toString();

		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildPrefixedRangeFrame(String devSerialNum,String authCode,int first,int second,int third,int fourth){
		// Same code "16" as buildRangeFrame, but the serial depends on the auth code's length, and
		// the field widths are 4, 4, 2, 4 instead of 4, 2, 4, 4.
		StringBuilder body=new StringBuilder("16ffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode).append(toPaddedHex(first,4)).append(toPaddedHex(second,4)).append(toPaddedHex(third,2)).append(toPaddedHex(fourth,4));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildExtendedRangeFrame(String devSerialNum,String authCode,int first,int second,int third,int fourth,int fifth){
		// Same layout as buildPrefixedRangeFrame, plus a fifth value as one more byte.
		StringBuilder body=new StringBuilder("16ffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode).append(toPaddedHex(first,4)).append(toPaddedHex(second,4)).append(toPaddedHex(third,2)).append(toPaddedHex(fourth,4)).append(toPaddedHex(fifth,2));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildTimeSyncFrame(String devSerialNum,String authCode,int year,int month,int day,int hour,int minute,int second){
		// Full years above 2000 are reduced, e.g. 2024 becomes 24 and is sent as "18"; each later
		// field also takes one byte.
		int shortYear=year > 2000 ? year - 2000 : year;
		// A second value of 60 is sent as 0, while minute and hour are not wrapped.
		int wrappedSecond=second % 60;
		StringBuilder body=new StringBuilder("7Dffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode).append(toPaddedHex(shortYear,2)).append(toPaddedHex(month,2)).append(toPaddedHex(day,2)).append(toPaddedHex(hour,2)).append(toPaddedHex(minute,2)).append(toPaddedHex(wrappedSecond,2));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildConfigFrame(String devSerialNum,String authCode,String tag){
		// The serial is always included, and the tag must be hex for the checksum to be computed.
		StringBuilder body=new StringBuilder("1Affa8").append(devSerialNum).append(authCode).append(tag);
		String payload=body.toString();
		String lengthHex=toPaddedHex(payload.length() / 2 + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildMessageFrame(String devSerialNum,String authCode,String device,int id,String message){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The message is encoded with the platform default charset; "hi" becomes "6869".
		String messageHex=bytesToHex(message.getBytes());
		// Layout after the auth code: id as 2 bytes, the device string as given, a literal "00",
		// the message byte count as one byte, then the message bytes. The count comes from the hex
		// length divided by 2, so it equals the byte count.
		StringBuilder body=new StringBuilder("02ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(id,4)).append(device).append("00").append(toPaddedHex(messageHex.length() / 2,2)).append(messageHex);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildListFrame(String devSerialNum,String authCode,List items){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The count is one byte, so lists over 255 items wrap, and an empty list sends "00" with
		// no items.
		String itemCount=toPaddedHex(items.size(),2);
		String itemsHex="";
		for (int i=0; i < items.size(); i+=1){
			// Every element must be an Integer, or a ClassCastException is thrown. Each element is
			// cut to its low byte, so 300 is sent as "2C".
			itemsHex+=toPaddedHex(((Integer)items.get(i)).intValue(),2);
		}

		StringBuilder body=new StringBuilder("44ffa8").append(serialPrefix).append(authCode).append(itemCount).append(itemsHex);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);

		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();

	}

	public static String buildTextFrame(String devSerialNum,String authCode,int id,int code,String device){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The device string comes before the 2-byte id and the 1-byte code, the reverse of
		// buildMessageFrame's id-then-device order.
		StringBuilder body=new StringBuilder("42ffa8").append(serialPrefix).append(authCode).append(device).append(toPaddedHex(id,4)).append(toPaddedHex(code,2));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildNamedFrame(String devSerialNum,String authCode,int id,String passWord){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The id is one byte and is followed by passWord exactly as given, so passWord must
		// already be hex digits.
		StringBuilder body=new StringBuilder("24ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(id,2)).append(passWord);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildModeFrame(String devSerialNum,String authCode,int device){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The int argument is sent as a single byte.
		StringBuilder body=new StringBuilder("22ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(device,2));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildBroadcastFrame(){
		// Needs no serial or auth code; "ffffffff" stands in the place the serial takes in other
		// frames.
		String payload=new StringBuilder("7Affa8").append("ffffffff").toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildCheckFrame(String devSerialNum,String authCode){
		// Sends the auth code followed by the current packed timestamp, so two calls in different
		// seconds give different frames.
		StringBuilder body=new StringBuilder("1Bffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode).append(currentTimestampCode());
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildBytesFrame(String devSerialNum,String authCode,String device){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// Same layout as buildDataFrame but with code "19", counting and hex-encoding the bytes of
		// the device string.
		byte[] dataBytes=device.getBytes();
		int dataLength=dataBytes.length;
		String dataString=bytesToHex(dataBytes);

		StringBuilder body=new StringBuilder("19ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(dataLength,2)).append(dataString);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildClearFrame(String devSerialNum,String authCode){
		// Same shape as buildCheckFrame, differing only in the code "1C".
		StringBuilder body=new StringBuilder("1Cffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode).append(currentTimestampCode());
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildEnableFrame(String devSerialNum,String authCode){
		// Carries only the code, the optional serial and the auth code.
		StringBuilder body=new StringBuilder("52ffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildUnlockFrame(String devSerialNum,String authCode){
		// Same shape as buildEnableFrame with code "41".
		StringBuilder body=new StringBuilder("41ffa8").append(deviceIdPrefix(devSerialNum,authCode)).append(authCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildActivateFrame(String devSerialNum,String authCode,int device){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);

		// Same shape as buildModeFrame with code "43" and a one-byte value.
		StringBuilder body=new StringBuilder("43ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(device,2));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildParamFrame(String devSerialNum,String authCode,int device,int deviceNum){
		// The serial is always included, then a one-byte value and a two-byte value.
		StringBuilder body=new StringBuilder("07ffa8").append(devSerialNum).
			append(authCode).append(toPaddedHex(device,2)).append(toPaddedHex(deviceNum,4));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildSettingFrame(String devSerialNum,String authCode,int device){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The timestamp is taken when the frame is built and placed before the 2-byte value.
		String timestampCode=currentTimestampCode();
		String deviceHex=toPaddedHex(device,4);
		StringBuilder body=new StringBuilder("30ffa8").append(serialPrefix).append(authCode).append(timestampCode).append(deviceHex);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildLockFrame(String devSerialNum,String authCode){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// Same shape as buildEnableFrame with code "7C".
		StringBuilder body=new StringBuilder("7Cffa8").append(serialPrefix).append(authCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildAddFrame(String devSerialNum,String authCode){
		// Same as the others but the serial is always included, whatever the auth code's length.
		StringBuilder body=new StringBuilder("79ffa8").append(devSerialNum).append(authCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildSyncFrame(String orginState){
		// The fixed "ffffffff" is followed by orginState as given, which must be hex digits.
		StringBuilder body=new StringBuilder("15ffa8ffffffff").append(orginState);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildCountFrame(String devSerialNum,String authCode,int deviceNum){
		// The serial is always included, and the value is sent as two bytes.
		StringBuilder body=new StringBuilder("46ffa8").append(devSerialNum).append(authCode).
			append(toPaddedHex(deviceNum,4));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildStringParamFrame(String devSerialNum,String authCode,int device,String passwStr){
		// The serial is always included, then a one-byte value, then passwStr as given, which must
		// already be hex.
		StringBuilder body=new StringBuilder("28ffa8").append(devSerialNum).
			append(authCode).append(toPaddedHex(device,2)).append(passwStr);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildTwoValueFrame(String devSerialNum,String authCode,int device,int deviceNum){
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// Both values are sent as single bytes.
		StringBuilder body=new StringBuilder("45ffa8").append(serialPrefix).append(authCode).
			append(toPaddedHex(device,2)).append(toPaddedHex(deviceNum,2));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildOffsetFrame(String devSerialNum,String authCode,int len){
		// The serial is always included, and len is sent as one byte.
		StringBuilder body=new StringBuilder("47ffa8").append(devSerialNum).
			append(authCode).append(toPaddedHex(len,2));
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildPeriodFrame(String devSerialNum,String authCode,int p2,String device,String min,int year,int month,int day){
		// The year is reduced here, and encodeTimestamp then keeps the already-small value
		// unchanged.
		if (year > 2000) year=year - 2000;
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// The time is fixed at 23:59:59 of the given day. 2024-03-15, passed as year 24, encodes
		// as "60DFDEFB".
		String timestampCode=encodeTimestamp(year,month,day,23,59,59);
		// The strings device and min are appended between the one-byte p2 and the timestamp, so
		// both must already be hex.
		StringBuilder body=new StringBuilder("23ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(p2,2)).append(device).append(min).append(timestampCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildPeriodDateFrame(String devSerialNum,String authCode,int p2,String device,String min,Date date){
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		String serialPrefix=deviceIdPrefix(devSerialNum,authCode);
		// Unlike buildPeriodFrame, the time of day comes from the Date rather than being fixed at
		// 23:59:59, and the month is shifted from Calendar's zero-based value.
		String timestampCode=encodeTimestamp(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
		StringBuilder body=new StringBuilder("23ffa8").append(serialPrefix).append(authCode).append(toPaddedHex(p2,2)).append(device).append(min).append(timestampCode);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String buildScheduleFrame(String devSerialNum,String authCode,int device,List codes,List dates){
		// The count comes from codes, so dates must have at least as many elements; extra dates
		// are ignored.
		int itemCount=codes.size();
		String itemsHex="";
		for (int i=0; i < itemCount; i+=1){
			Date date=(Date)dates.get(i);
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			String timestampCode=encodeTimestamp(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
			// Each item is the code string followed by its 8-char packed timestamp, in list order.
			itemsHex=new StringBuilder(itemsHex).append((String)codes.get(i)).append(timestampCode).toString();
		}
		// The serial is always included, followed by the one-byte value and the item count as one
		// byte.
		StringBuilder body=new StringBuilder("27ffa8").append(devSerialNum).append(authCode).append(toPaddedHex(device,2)).append(toPaddedHex(itemCount,2)).append(itemsHex);
		String payload=body.toString();
		String lengthHex=toPaddedHex((payload.length() / 2) + 1,2);
		return new StringBuilder("AA55").append(lengthHex).append(payload).append(computeChecksum(lengthHex + payload)).toString();
	}

	public static String bytesToHex(byte[] bytes){
		String result="";
		for (int i=0; i < bytes.length; i+=1){
			// Masking with 0xFF turns negative bytes into 0..255, so byte -1 becomes "ff" rather
			// than a sign-extended value.
			String byteHex=Integer.toHexString(bytes[i] & 0xFF);
			if (byteHex.length() == 1){
				// Single-digit values get a leading zero so that every byte takes exactly two
				// chars; 10 becomes "0a" and then "0A".
				byteHex=new StringBuilder(String.valueOf('0')).append(byteHex).toString();
			}

			result+=byteHex.toUpperCase();
		}
		return result;
	}


	public static byte[] hexToBytes(String hex){
		// An odd-length input drops its last char, because only length/2 bytes are produced.
		byte[] result=new byte[hex.length() / 2];
		byte[] chars=hex.getBytes();
		for (int i=0; i < chars.length / 2; i+=1){
			byte highChar=chars[i * 2];
			byte lowChar=chars[i * 2 + 1];
			// Each char is decoded on its own as a hex digit in either case, and a non-hex char
			// throws NumberFormatException. For "A5" the high part is 10 shifted left by 4, the
			// byte 0xA0.
			byte high=(byte)(Byte.decode("0x" + new String(new byte[] {highChar})).byteValue() << 4);
			byte low=Byte.decode("0x" + new String(new byte[] {lowChar})).byteValue();
			// High and low parts do not overlap in bits, so XOR works as OR: 0xA0 ^ 0x05 gives
			// 0xA5.
			result[i]=(byte)(high ^ low);
		}
		return result;
	}

	public static void logDebug(String message){
		// Logging only happens when Constants.DEBUG is set; the message goes out at error level
		// under the tag "Utils".
		if (!Constants.DEBUG) {
			return;
		}
		Log.e("Utils", message);
	}

	// XOR of all bytes of the hex string
	public static String computeChecksum(String hex){
		// The input must be an even-length hex string, so every field appended by a builder has to
		// be valid hex. For example, "0C52" gives 0x0C ^ 0x52 = 0x5E, written as "5E".
		byte[] bytes=hexToBytes(hex);
		int result=0;
		for (int i=0; i < bytes.length; i+=1){
			// Bytes are sign-extended before XOR, so the result can be negative. Its low 8 bits
			// are still correct, and toPaddedHex keeps only them: 0xFFFFFF9A becomes "9A".
			result=bytes[i] ^ result;
		}
		return toPaddedHex(result,2);
	}

	public static String bytesToHexPrefix(byte[] bytes){
		String result="";
		// Only the first three bytes are encoded, giving 6 uppercase hex chars; an array shorter
		// than 3 throws ArrayIndexOutOfBoundsException.
		for (int i=0; i < 3; i+=1){
			String byteHex=Integer.toHexString(bytes[i] & 0xFF);
			if (byteHex.length() == 1){
				byteHex=new StringBuilder(String.valueOf('0')).append(byteHex).toString();
			}

			result+=byteHex.toUpperCase();
		}
		return result;
	}

	private static String decodeTimestamp(String timeCode){
		// Reverses the packing of encodeTimestamp: "60DEA7AD" gives year 24 + 2000, month 3, day
		// 15, 10:30:45.
		int packed=Integer.parseInt(timeCode,16);
		int year=((packed & (0xFC000000)) >> 26) + 2000;
		int month=(packed & (0x03C00000)) >> 22;
		int day=(packed & (0x003E0000)) >> 17;
		int hour=(packed & (0x0001F000)) >> 12;
		int minute=(packed & (0x00000FC0)) >> 6;
		int second=packed & (0x0000003F);
		String time="";
		try{
			Calendar calendar=Calendar.getInstance();
			// Calendar months are zero-based, so 1 is subtracted. The other fields of the current
			// Calendar, such as milliseconds, are left as they are, but the format shows only
			// seconds.
			calendar.set(year,month - 1,day,hour,minute,second);
			Date date=calendar.getTime();
			// Produces e.g. "2024-03-15 10:30:45"; if formatting fails, the exception is swallowed
			// and "" is returned.
			time=dateTimeFormat.format(date);
		}
		catch (Exception e){}
		return time;
	}

	public static List parseCardRecord(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		// Adds one 2-char field after the two common items.
		resultList.add(hex.substring(22, 24));

		return resultList;
	}

	public static List parseOpenRecord(List resultList,String frame){
		String hex=frame.replace(" ","");
		hex.substring(12, 20);
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	/**
	 * Same two-item layout as parseBasicInfo.
	 */
	public static List parseRecordZ(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	// Each record is 28 hex chars: 2 + 16 + 2 + 8-char packed timestamp
	public static List parseLogRecords(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		resultList.add(hex.substring(22, 26));
		resultList.add(hex.substring(26, 30));
		// Integer division ignores any trailing partial record. A 90-char frame gives (90 - 30) /
		// 28 = 2 records, and its last 4 chars are not read.
		int recordCount=(hex.length() - 30) / 28;
		int offset=30;
		for (int k=0; k < recordCount; k+=1){
			int firstEnd=offset + 2;
			String first=hex.substring(offset,firstEnd);
			resultList.add(first);
			int secondEnd=firstEnd + 16;
			String second=hex.substring(firstEnd,secondEnd);
			resultList.add(second);
			int thirdEnd=secondEnd + 2;
			String third=hex.substring(secondEnd,thirdEnd);
			resultList.add(third);
			// The offset moves past the 8-char timestamp before it is cut out, leaving the offset
			// at the start of the next record.
			offset=thirdEnd + 8;
			String timeCode=hex.substring(thirdEnd,offset);

			// The time is added as decoded text rather than raw hex, so each record adds four
			// items.
			String time=decodeTimestamp(timeCode);
			resultList.add(time);
		}
		return resultList;
	}

	public static List parseTextRecord(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		// This byte gives the text length in bytes, and it is added in its hex form.
		String field=hex.substring(22, 24);
		resultList.add(field);
		try{
			// For a length of "03", chars 24..30 are read and decoded as UTF-8. If the frame is
			// too short or the hex is bad, the text item is left out and the list ends with three
			// items.
			field=hex.substring(24, 24 + parseHexInt(field) * 2);
			String text=new String(hexToBytes(field), "utf-8");
			resultList.add(text);
		}
		catch (Exception e){

		}

		return resultList;
	}

	public static List parseRecordI(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordJ(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordL(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		// Adds one 2-char field at 22..24, as parseRecordM and parseRecordN also do.
		String field=hex.substring(22, 24);
		resultList.add(field);
		return resultList;
	}

	public static List parseRecordM(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		String field=hex.substring(22, 24);
		resultList.add(field);
		return resultList;
	}

	public static List parseRecordN(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		String field=hex.substring(22, 24);
		resultList.add(field);
		return resultList;
	}

	public static List parseRecordO(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordP(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordR(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		resultList.add(hex.substring(22, 24));
		resultList.add(hex.substring(24, 26));
		// The fifth field is 8 chars (26..34), the same width as a packed timestamp, but it is
		// added as raw hex.
		resultList.add(hex.substring(26, 34));
		resultList.add(hex.substring(34, 36));
		return resultList;
	}

	public static List parseVersionInfo(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseFirmwareInfo(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		String major=hex.substring(22, 24);
		String minor=hex.substring(24, 26);
		String year=hex.substring(26, 28);
		String month=hex.substring(28, 30);
		String day=hex.substring(30, 32);
		String hour=hex.substring(32, 34);

		// Major and minor are used as raw hex text, while the date parts below are printed in
		// decimal without zero padding. For example, "01","02","18","03","0F","0A" gives "V01.02
		// 2024-3-15:10".
		String version="V".concat(major).concat(".").concat(minor).concat(" ").concat("20");
		version+=Integer.parseInt(year, 16);
		version+="-";
		version+=Integer.parseInt(month, 16);
		version+="-";
		version+=Integer.parseInt(day, 16);
		version+=":";
		version+=Integer.parseInt(hour, 16);
		resultList.add(version);
		// The 2-char field after the date is added as a separate item after the version string.
		resultList.add(hex.substring(34, 36));
		return resultList;
	}

	public static List parseRecordS(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		// Adds six 2-char fields from 22..34 as separate items.
		resultList.add(hex.substring(22, 24));
		resultList.add(hex.substring(24, 26));
		resultList.add(hex.substring(26, 28));
		resultList.add(hex.substring(28, 30));
		resultList.add(hex.substring(30, 32));
		resultList.add(hex.substring(32, 34));
		return resultList;
	}

	public static List parseDeviceSerial(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordT(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordU(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordV(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordY(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		// After the common items, reads two 4-char fields and then five 8-char fields, so the
		// stripped frame must be at least 70 chars.
		String field=hex.substring(22, 26);
		resultList.add(field);
		field=hex.substring(26, 30);
		resultList.add(field);
		field=hex.substring(30, 38);
		resultList.add(field);
		field=hex.substring(38, 46);
		resultList.add(field);
		field=hex.substring(46, 54);
		resultList.add(field);
		field=hex.substring(54, 62);
		resultList.add(field);
		field=hex.substring(62, 70);
		resultList.add(field);
		return resultList;
	}

	public static List parseRecordW(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseRecordX(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseHeaderInfo(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		return resultList;
	}

	public static List parseSubRecord(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		String field="00";
		// The field at 22..24 is read only when the frame is longer than 24 chars; otherwise "00"
		// is added, so the list always gets three items.
		if (24 < hex.length()) field=hex.substring(22, 24);
		resultList.add(field);
		return resultList;
	}

	public static List parseExtendedStatus(List resultList,String frame){
		String hex=frame.replace(" ","");
		resultList.add(hex.substring(12, 20));
		resultList.add(hex.substring(20, 22));
		resultList.add(hex.substring(22, 26));
		resultList.add(hex.substring(26, 30));
		resultList.add(hex.substring(30, 32));
		resultList.add(hex.substring(32, 36));
		// The last field is added only when at least 4 chars remain after char 36, i.e. when the
		// frame is 40 chars or longer; otherwise the list gets six items instead of seven.
		if (36 <= (hex.length() - 4)) resultList.add(hex.substring(36, 38));
		return resultList;
	}
}
