/*
 * Streams data through GZIP compression or decompression, copying 1024-byte chunks from an input
 * stream to an output stream until the input reports end of stream.
 */
package com.selnotro.baselib.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩
 */
public class GzipHelper {

	static final int BUFFERSIZE = 1024;

	/**
	 * 压缩GZIP
	 * 
	 * @param in 原始数据
	 * @param out 压缩后数据的输出流
	 * @throws Exception
	 */
	public static void compress(InputStream in, OutputStream out) throws Exception {
		GZIPOutputStream gzip = null;
		try {
			// Closing this stream in the finally block writes the gzip trailer and also closes
			// out; in is left open.
			gzip = new GZIPOutputStream(out);
			byte[] buffer = new byte[BUFFERSIZE];
			int n = 0;
			while ((n = in.read(buffer, 0, buffer.length)) != -1) {
				gzip.write(buffer, 0, n);
			}
			gzip.flush();
		} finally {
			if (gzip != null) {
				gzip.flush();
				gzip.close();
			}
		}
	}

	/**
	 * 解压缩GZIP
	 * 
	 * @param in 压缩数据
	 * @param out 解压后数据的输出流
	 * @throws Exception
	 */
	public static void decompress(InputStream in, OutputStream out) throws Exception {
		GZIPInputStream gzip = null;
		try {
			gzip = new GZIPInputStream(in);
			byte[] buffer = new byte[BUFFERSIZE];
			int n = 0;
			while ((n = gzip.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			if (gzip != null) {
				// Closing the GZIPInputStream also closes in; out is left open and is not flushed
				// here.
				gzip.close();
			}
		}
	}
}
