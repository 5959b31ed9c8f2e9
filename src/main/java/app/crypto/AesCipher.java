/*
 * Decrypts text given as Base64. decrypt first decodes the characters into bytes with a state
 * machine whose buffer, lookup table and state live in a decoder object. It then trims the buffer
 * to the bytes actually written, runs AES in ECB mode with PKCS5 padding and reads the plaintext
 * as UTF-8. The key and the Cipher object are built once in the constructor and shared by every
 * call, and decrypt re-initialises the cipher each time before doFinal.
 */
package app.crypto;

import b.f.d.b_2;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public SecretKeySpec key;
	public Cipher cipher;
	 
	public AesCipher(String aesKey)
	{
		// The key is the raw bytes of the string, so its byte length must be one AES accepts (16,
		// 24 or 32). SecretKeySpec does not check this, so a bad length only shows up when decrypt
		// calls init.
		key = new SecretKeySpec(aesKey.getBytes(), "AES");
		try
		{
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
	 
	public String decrypt(String data)
	{
		byte[] input = data.getBytes();
		int length = input.length;
		// Four characters carry three bytes, so length*3/4 is enough room: 24 input characters
		// give an 18-byte buffer.
		b_2 decoder = new b_2(0, new byte[length * 3 / 4]);

		// Base64 decoding: alphabet entries are -1 for characters to skip and -2 for padding,
		// decoder state 6 marks a failed decoding
		boolean decoded = false;
		int state = decoder.c;
		if (state != 6)
		{
			int value = decoder.d;
			byte[] output = decoder.a;
			int[] alphabet = decoder.e;
			int outPos = 0;
			int pos = 0;
			boolean failed = false;

			decoding:
			while (pos < length)
			{
				// The fast path runs only between groups. A -1 or -2 table entry shifted left
				// keeps its sign bit, so the combined value turns negative and that character
				// falls through to the switch.
				if (state == 0)
				{
					// fast path for whole groups of four characters
					while (pos + 4 <= length
							&& (value = alphabet[input[pos] & 0xff] << 18
									| alphabet[input[pos + 1] & 0xff] << 12
									| alphabet[input[pos + 2] & 0xff] << 6
									| alphabet[input[pos + 3] & 0xff]) >= 0)
					{
						output[outPos + 2] = (byte) value;
						output[outPos + 1] = (byte) (value >> 8);
						output[outPos] = (byte) (value >> 16);
						outPos += 3;
						pos += 4;
					}
					if (pos >= length)
						break;
				}

				int digit = alphabet[input[pos++] & 0xff];
				switch (state)
				{
					case 0:
						if (digit >= 0)
						{
							value = digit;
							state++;
						}
						else if (digit != -1)
						{
							failed = true;
							break decoding;
						}
						break;
					case 1:
						if (digit >= 0)
						{
							value = value << 6 | digit;
							state++;
						}
						else if (digit != -1)
						{
							failed = true;
							break decoding;
						}
						break;
					case 2:
						if (digit >= 0)
						{
							value = value << 6 | digit;
							state++;
						}
						else if (digit == -2)
						{
							// Two digits hold 12 bits, and padding here means they encode one
							// byte, taken from the top eight bits.
							output[outPos++] = (byte) (value >> 4);
							state = 4;
						}
						else if (digit != -1)
						{
							failed = true;
							break decoding;
						}
						break;
					case 3:
						if (digit >= 0)
						{
							value = value << 6 | digit;
							output[outPos + 2] = (byte) value;
							output[outPos + 1] = (byte) (value >> 8);
							output[outPos] = (byte) (value >> 16);
							outPos += 3;
							state = 0;
						}
						else if (digit == -2)
						{
							output[outPos + 1] = (byte) (value >> 2);
							output[outPos] = (byte) (value >> 10);
							outPos += 2;
							state = 5;
						}
						else if (digit != -1)
						{
							failed = true;
							break decoding;
						}
						break;
					case 4:
						if (digit == -2)
						{
							state++;
						}
						else if (digit != -1)
						{
							failed = true;
							break decoding;
						}
						break;
					case 5:
						if (digit != -1)
						{
							failed = true;
							break decoding;
						}
						break;
				}
			}

			if (!failed)
			{
				// flush the bytes of an incomplete last group
				switch (state)
				{
					// Input ending after one digit (6 bits) cannot form a byte, and state 4 means
					// a single padding character where two are required, so both count as
					// failures.
					case 1:
					case 4:
						failed = true;
						break;
					case 2:
						output[outPos++] = (byte) (value >> 4);
						break;
					case 3:
						output[outPos++] = (byte) (value >> 10);
						output[outPos++] = (byte) (value >> 2);
						break;
				}
			}

			if (failed)
			{
				decoder.c = 6;
			}
			else
			{
				decoder.c = state;
				decoder.b = outPos;
				decoded = true;
			}
		}
		if (!decoded)
			throw new IllegalArgumentException("bad base-64");

		int decodedLength = decoder.b;
		byte[] msgArray = decoder.a;
		// Padding and skipped characters leave the buffer longer than the data: 24 characters
		// ending in two padding characters decode to 16 bytes in an 18-byte buffer, and doFinal
		// must see only those 16.
		if (decodedLength != msgArray.length)
		{
			byte[] trimmed = new byte[decodedLength];
			System.arraycopy(msgArray, 0, trimmed, 0, decodedLength);
			msgArray = trimmed;
		}
		 
		try
		{
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(msgArray), "UTF-8");
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
