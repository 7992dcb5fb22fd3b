/*
 * Converts between bytes and Base64 text. The hand-written pair (encodeBase64 and decodeBase64 via
 * decodeInto and decodeSextet) shares the standard alphabet. The encoder's spaced output therefore
 * decodes back to the same bytes. The two text helpers instead use android.util.Base64.
 */
package authcommon;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64Codec {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Maps a character back to its alphabet index. 'A'..'Z' give 0..25, 'a'..'z' give 26..51,
	 * '0'..'9' give 52..61, '+' gives 62 and '/' gives 63. '=' gives 0, so padding adds zero bits.
	 * Any other character throws a RuntimeException.
	 */
	private static int decodeSextet(char ch) {
		switch (ch) {
		case 'A':
		case 'B':
		case 'C':
		case 'D':
		case 'E':
		case 'F':
		case 'G':
		case 'H':
		case 'I':
		case 'J':
		case 'K':
		case 'L':
		case 'M':
		case 'N':
		case 'O':
		case 'P':
		case 'Q':
		case 'R':
		case 'S':
		case 'T':
		case 'U':
		case 'V':
		case 'W':
		case 'X':
		case 'Y':
		case 'Z':
			return ch - 'A';

		case 'a':
		case 'b':
		case 'c':
		case 'd':
		case 'e':
		case 'f':
		case 'g':
		case 'h':
		case 'i':
		case 'j':
		case 'k':
		case 'l':
		case 'm':
		case 'n':
		case 'o':
		case 'p':
		case 'q':
		case 'r':
		case 's':
		case 't':
		case 'u':
		case 'v':
		case 'w':
		case 'x':
		case 'y':
		case 'z':
			return ch - 'a' + 26;

		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			return ch - '0' + 26 + 26;

		case '+':
			return 62;

		case '/':
			return 63;

		case '=':
			return 0;
		}
		throw new RuntimeException("unexpected code: " + ch);
	}

	/**
	 * Encodes bytes into Base64, inserting a space after every 60 output
	 * characters
	 * 
	 * @param binaryData
	 *            Array containing binary data to encode.
	 * @return Base64-encoded data.
	 */
	public static String encodeBase64(byte[] binaryData) {
		int lineLen = 60;

		int len = binaryData.length;

		StringBuffer buf = new StringBuffer(len * 3 / 2);

		int output = 0;
		int i = 0;
		int lineWidth = 0;
		// Each pass encodes three bytes while three remain. The 0xFF mask stops negative bytes
		// from sign-extending into the 24-bit group.
		for (i = 0; i <= len - 3; i += 3) {
			output =
					((binaryData[i] & 0xFF) << 16)
							| ((binaryData[i + 1] & 0xFF) << 8)
							| (binaryData[i + 2] & 0xFF);

			buf.append(ALPHABET[((output >> 18) & 0x3F)]);
			buf.append(ALPHABET[((output >> 12) & 0x3F)]);
			buf.append(ALPHABET[((output >> 6) & 0x3F)]);
			buf.append(ALPHABET[(output & 0x3F)]);

			lineWidth += 4;
			// lineWidth grows by 4 per group, so a space follows every 15th group. For example, 45
			// input bytes give 60 characters and then a trailing space.
			if (lineWidth >= lineLen) {
				lineWidth = 0;
				buf.append(' ');
			}

		}

		// Here i counts the bytes already encoded. Two leftover bytes give three characters plus
		// "=", and one gives two plus "==". For example, bytes 77, 97 give sextets 19, 22, 4 and
		// so "TWE=".
		if (i == (len - 2)) {
			output =
					((binaryData[i] & 0xFF) << 16)
							| ((binaryData[i + 1] & 0xFF) << 8);

			buf.append(ALPHABET[((output >> 18) & 0x3F)]);
			buf.append(ALPHABET[((output >> 12) & 0x3F)]);
			buf.append(ALPHABET[((output >> 6) & 0x3F)]);

			buf.append('=');

		} else if (i == (len - 1)) {
			output = ((binaryData[i] & 0xFF) << 16);

			buf.append(ALPHABET[((output >> 18) & 0x3F)]);
			buf.append(ALPHABET[((output >> 12) & 0x3F)]);

			buf.append('=');
			buf.append('=');
		}

		return buf.toString();
	}

	/**
	 * Decodes Base64 and writes the bytes to the given stream
	 * 
	 * @param base64Data
	 *            Base64-coded data.
	 * @param byteOut
	 *            Stream receiving the decoded bytes.
	 */

	private static void decodeInto(String base64Data, OutputStream byteOut)
			throws IOException {
		int len = base64Data.length();

		int i = 0;
		// Each pass reads one whole four-character group, so the input must hold complete groups.
		// For example, "TWE=" gives 19<<18 + 22<<12 + 4<<6 = 5071104, which writes 77 and then 97.
		while (true) {
			// skip spaces and control characters between groups
			while (i < len && base64Data.charAt(i) <= ' ')
				i++;

			if (i == len)
				return;

			int tri =
					(decodeSextet(base64Data.charAt(i)) << 18)
							+ (decodeSextet(base64Data.charAt(i + 1)) << 12)
							+ (decodeSextet(base64Data.charAt(i + 2)) << 6)
							+ (decodeSextet(base64Data.charAt(i + 3)));

			byteOut.write((tri >> 16) & 255);
			// A '=' in the third or fourth place marks the last group, so anything after it is
			// ignored.
			if (base64Data.charAt(i + 2) == '=')
				return;

			byteOut.write((tri >> 8) & 255);
			if (base64Data.charAt(i + 3) == '=')
				return;

			byteOut.write(tri & 255);

			i += 4;
		}
	}

	public static byte[] decodeBase64(String base64Data) {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		try {
			// Any IOException is rethrown as a RuntimeException with no message.
			decodeInto(base64Data, byteOut);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decoded = byteOut.toByteArray();
		try {
			byteOut.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return decoded;

	}

	/**
	 * Encodes a text message into Base64
	 * 
	 * @param message
	 *            The message to be encoded.
	 * @return The Base64-encoded message.
	 */
	public static String encodeText(String message) {
		// Uses NO_WRAP, so no spaces or line breaks are added. A null message returns null.
		return (message != null) ? Base64.encodeToString(
				message.getBytes(), Base64.NO_WRAP)
				: null;
	}

	/**
	 * Decodes a Base64 string
	 * 
	 * @param base64Encoded
	 *            The message to be decoded.
	 * @return The decoded message.
	 */
	public static String decodeText(String base64Encoded) {
		return (base64Encoded != null) ? new String(Base64.decode(
				base64Encoded.getBytes(), Base64.NO_WRAP)) : null;
	}
}
