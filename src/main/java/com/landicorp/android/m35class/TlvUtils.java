/*
 * Reads and writes BER-style TLV data held in BERTLV objects: one-byte tags, and lengths in short
 * form below 128 or in long form with a count byte. getNextTLV reads one element from a stream
 * with readTag and readLength. parseTLV and parseArrayTLV repeat it over a byte array to fill a
 * map or a list. makeTlvHex joins encoded elements back into bytes.
 */
package com.landicorp.android.m35class;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class TlvUtils {
	private static final String DEBUG_TAG = "TLVUtils";

	public static byte[] makeLength(int length) {
		byte[] bytes = null;

		// Short form: 127 becomes the single byte 7F.
		if (length < 128) {
			bytes = new byte[1];
			bytes[0] = (byte) length;
		} else {
			String hexString = Integer.toHexString(length);
			// Padding to an even digit count keeps whole bytes: 300 is 12C, padded to 012C, giving
			// 82 01 2C.
			if (hexString.length() % 2 != 0) {
				hexString = "0" + hexString;
			}
			byte[] bytes2 = ByteUtils.hexString2ByteArray(hexString);
			bytes = new byte[1 + bytes2.length];
			bytes[0] = (byte) (0x80 | bytes2.length);// 最高位置1，低位为长度所占字节数

			System.arraycopy(bytes2, 0, bytes, 1, bytes2.length);
		}
		return bytes;
	}

	public static int readLength(ByteArrayInputStream stream)
			throws TLVParseException {
		int length = stream.read();

		if (length == -1) {
			throw new TLVParseException(
					"Error parsing LENGTH. Available bytes < 1 . Length="
							+ stream.available());
		}

		// A first byte of 82 says two length bytes follow, and 01 2C then builds 300. First bytes
		// up to 7F, and 80 itself, are returned as the length.
		if (length > 0x7f && length != 0x80) {
			int numOfBytes = length & 0x7f; // 获取指示byte的长度
			length = 0;
			for (int i = 0; i < numOfBytes; i++) {
				int oneByte = stream.read();
				if (oneByte == -1) {
					throw new TLVParseException(
							"Error parsing LENGTH. LENGTH is incomplete.");
				}
				length = length << 8 | oneByte;// 逐字节拼接出长度
			}
		}
		return length;
	}

	public static byte[] readTag(ByteArrayInputStream stream)
			throws TLVParseException {
		ByteArrayOutputStream tagBuffer = new ByteArrayOutputStream();

		if (stream.available() < 1) {
			throw new TLVParseException(
					"Error parsing TAG. Available bytes < 1 . Length="
							+ stream.available());
		}

		// Only one byte is read, so every tag is a single byte.
		tagBuffer.write((byte) stream.read());

		return tagBuffer.toByteArray();
	}

	public static BERTLV getNextTLV(ByteArrayInputStream stream)
			throws TLVParseException {
		// A tag and one length byte are the least an element needs.
		if (stream.available() < 2) {
			throw new TLVParseException(
					"Error parsing TLV. Available bytes < 2 . Length="
							+ stream.available());
		}
		byte[] tagBytes;
		int value;
		int lenAvailable;
		int length;
		int lengthBytes = 0;
		tagBytes = readTag(stream);
		// Mark and reset let the length be read once to learn its value and size, then read again
		// as raw bytes into lengthBytesArray for the BERTLV.
		stream.mark(0);
		value = stream.available();
		length = readLength(stream);
		lenAvailable = stream.available();
		stream.reset();
		// value holds the bytes available before the length, so the difference is the length's
		// size, e.g. 3 for 82 01 2C.
		lengthBytes = value - lenAvailable;
		byte[] lengthBytesArray = new byte[lengthBytes];
		stream.read(lengthBytesArray, 0, lengthBytes);

		// A length larger than what remains fails here instead of reading a short value.
		if (length < 0 || length > stream.available()) {
			throw new TLVParseException(
					"Error parsing VALUE. Length=" + length
							+ " , available bytes=" + stream.available());
		}

		byte[] valueBytes = new byte[length];
		stream.read(valueBytes, 0, length);

		BERTLV nextTLV = new BERTLV(tagBytes, length, lengthBytesArray,
				valueBytes);

		return nextTLV;
	}

	public static Hashtable<String, BERTLV> parseTLV(byte[] tlv) {
		Hashtable<String, BERTLV> tlvSet = new Hashtable<String, BERTLV>();
		if (tlv == null)
			return tlvSet;
		ByteArrayInputStream bis = new ByteArrayInputStream(tlv);
		try {
			while (bis.available() != 0) {
				BERTLV nextTLV = getNextTLV(bis);
				String tag = ByteUtils.byteArray2HexString(
						nextTLV.getTagBytes()).toUpperCase();
				// Keys are upper-case hex tags; when a tag repeats, only the last element is kept.
				tlvSet.put(tag, nextTLV);
			}
		} catch (TLVParseException e) {
			// On a parse error, the elements read so far are returned.
			e.printStackTrace();
		}
		return tlvSet;
	}

	public static ArrayList<BERTLV> parseArrayTLV(byte[] tlv) {
		ArrayList<BERTLV> tlvSet = new ArrayList<BERTLV>();
		if (tlv == null)
			return tlvSet;
		ByteArrayInputStream bis = new ByteArrayInputStream(tlv);
		try {
			while (bis.available() != 0) {
				BERTLV nextTLV = getNextTLV(bis);
				// Unlike parseTLV, this keeps order and repeated tags.
				tlvSet.add(nextTLV);
			}
		} catch (TLVParseException e) {
			e.printStackTrace();
		}
		return tlvSet;
	}

	public static byte[] makeTlvHex(ArrayList<BERTLV> bertlvList) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (BERTLV bertlv : bertlvList) {
			try {
				out.write(bertlv.toBERTLVByteArray());
			} catch (IOException e) {

				// An element whose encoding throws IOException is skipped, and the rest are still
				// written.
				e.printStackTrace();
			}
		}
		return out.toByteArray();
	}

	public static class TLVParseException extends Exception {

		private static final long serialVersionUID = -5338216933203693041L;

		public TLVParseException(String detailMessage) {
			super(detailMessage);
		}

		public TLVParseException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public TLVParseException(Throwable throwable) {
			super(throwable);
		}

	}

}
