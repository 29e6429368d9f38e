/*
 * Applies the RC4 stream cipher to a byte array under a string key. rc4 builds a fresh key state
 * from the key with _prepareKey, then _rc4 XORs each byte with the keystream drawn from that
 * state. Because XOR undoes itself, calling rc4 again with the same key turns the output back into
 * the input.
 */
package com.ut.mini.librarys;

public class UTMCRC4 {
	private static class KeyState {
		public int[] sBox;
		public int readIndex;
		public int writeIndex;

		public KeyState() {
			sBox = new int[256];
		}
	}

	// RC4 key scheduling; returns null if the key is empty
	private static KeyState _prepareKey(String keyStr) {
		KeyState ret = null;

		if (keyStr != null) {
			KeyState keyState = new KeyState();
			for (int i = 0; i < 256; i++) {
				keyState.sBox[i] = i;
			}
			keyState.writeIndex = 0;
			keyState.readIndex = 0;

			try {
				int j = 0;
				for (int i = 0, keyPos = 0; i < 256; i++) {
					// Each key character's UTF-16 value is mixed in, with keyPos cycling through
					// the key; for key "ab" the 256 swaps take 97, 98, 97, 98 and so on.
					j = (j + keyStr.charAt(keyPos) + keyState.sBox[i]) % 256 ;
					int temp = keyState.sBox[i];
					keyState.sBox[i] = keyState.sBox[j];
					keyState.sBox[j] = temp;
					keyPos++;
					keyPos %= keyStr.length();
				}

				ret = keyState;
			} catch (Exception e) {

			}
		}

		return ret;
	}

	// Encrypts or decrypts the buffer in place
	private static byte[] _rc4(byte[] ptext, KeyState keyState) {
		byte[] ctext = null;

		if (ptext != null && keyState != null) {
			ctext = ptext;
			int i = keyState.readIndex;
			int j = keyState.writeIndex;

			for (int n = 0; n < ctext.length; n++) {
				i++;
				i %= 256;
				j = (j + keyState.sBox[i]) % 256;
				int temp = keyState.sBox[i];
				keyState.sBox[i] = keyState.sBox[j];
				keyState.sBox[j] = temp;
				int t = (keyState.sBox[i] + keyState.sBox[j]) % 256;
				int k = keyState.sBox[t];
				ctext[n] = (byte) (ctext[n] ^ k);
			}

			// Saving i and j lets a later _rc4 call on the same state continue the keystream; rc4
			// builds a new state on every call, so each call starts from the key.
			keyState.readIndex = i;
			keyState.writeIndex = j;
		}

		return ctext;
	}

	public static byte[] rc4(byte[] ptext, String sKey) {
		byte[] ctext = null;

		// A null buffer or null key gives null rather than an exception.
		if (ptext != null && sKey != null) {
			KeyState keyState = _prepareKey(sKey);
			if (keyState != null) {
				ctext = _rc4(ptext, keyState);
			}
		}

		return ctext;
	}
}
