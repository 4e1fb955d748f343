/*
 * Turns the downloaded key data back into text, which KeyManager then parses as XML.
 */
package com.galnelio.oppl.keys;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import com.galnelio.alerts.ErrorLogger;

public class KeyDecryptor {

	// Base64-decodes and AES-decrypts the downloaded key data; returns null on failure
	static String decrypt(String rawInput) {
        String message = null;
        try {
            String keyString = "";
            SecretKey key = new SecretKeySpec(keyString.getBytes(), "AES");
            byte[] encrypted = Base64.decodeBase64(rawInput.getBytes());
            // NoPadding requires the decoded input to be a whole number of 16-byte AES blocks. Any
            // other length makes doFinal throw, and the method returns null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] clear = cipher.doFinal(encrypted);
            // trim() drops leading and trailing characters at or below U+0020, so spaces or zero
            // bytes at either end never reach the XML parser.
            message = new String(clear).trim();
        } catch (Exception ex) {
            ErrorLogger.logErrorIn("AesDecode", "hfDecodeMessage", ex);
        }
        return message;
	}
}
