package com.norvedex.utils;

import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
	/**
	 * 从输入流中读取指定字节数量的内容
	 * 
	 * @param in
	 *            输入流
	 * @param buffer
	 *            要填充的字节缓冲区
	 * @throws java.io.IOException
	 *             输入流异常
	 */
	public static final void readBytes(InputStream in, byte[] buffer)
			throws IOException {
		// Fills the whole array, so it returns only once buffer.length bytes have been read.
		readBytes(in, buffer, 0, buffer.length);
	}

	/**
	 * 从输入流中读取指定字节数量的内容
	 * 
	 * @param in
	 *            输入流
	 * @param buffer
	 *            要填充的字节缓冲区
	 * @param start
	 *            缓冲区的起始位置
	 * @param length
	 *            要读取的字节数量
	 * @throws java.io.IOException
	 *             输入流异常
	 */
	public static final void readBytes(InputStream in, byte[] buffer, int start,
			int length) throws IOException {
		int len = 0;
		// A single read may return fewer bytes than asked, so it loops until all length bytes
		// arrive. A length of 0 returns at once.
		while (len < length) {
			int count = in.read(buffer, start + len, length - len);
			// If the stream ends early, the bytes already read stay in the buffer and the call
			// fails.
			if (count < 0) {
				throw new IOException("End of stream");
			}
			len += count;
		}
	}

}
