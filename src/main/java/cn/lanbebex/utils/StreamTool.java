/*
 * Reads an InputStream to its end in 1024-byte chunks and returns all of it as one byte array,
 * closing the stream afterward.
 */
package cn.lanbebex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {

	public static byte[] readAll(InputStream instream) throws IOException {// 提供一个方法,读取流中的全部数据,返回byte[]
		ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
		byte[] buffer = new byte[1024];
		int i = -1;
		while ((i = instream.read(buffer)) != -1) {
			baos.write(buffer, 0, i);
		}
		// The stream is closed here, so callers must not reuse it. An empty stream yields a
		// zero-length array.
		instream.close();
		return baos.toByteArray();
	}
}
