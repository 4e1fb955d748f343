/*
 * Fetches and decodes the app's key configuration once and keeps it in static fields for the life
 * of the process. initialize downloads the data from a URL held in a string resource, decrypts it
 * with KeyDecryptor, parses it with KeyXmlParser and stores both results. getKeyInfo and
 * getAppKeys return null until that has happened. Failures come back as a returned Exception with
 * a user-facing message rather than being thrown.
 */
package com.galnelio.oppl.keys;

import android.content.Context;

import com.galnelio.alerts.ErrorLogger;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.PolarisCredentials;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class KeyManager {
	private static KeyInfoData keyInfo = null;
	private static PolarisCredentials appKeys = null;

	public static KeyInfoData getKeyInfo() {
		return keyInfo;
	}

	/**
	 * Makes a blocking network call, so it must run off the main thread. Returns null on success
	 * and also when already initialized, in which case no request is made.
	 */
	public static Exception initialize(Context context) {

        Exception error = null;
        if (isInitialized()) {
            return error;
        }

        String infoUrl = context.getString(R.string.key_info_data_url);
        HttpClient httpClient = new DefaultHttpClient();
        String data = null;
        try {
            HttpGet httpGet = new HttpGet(infoUrl);
            ResponseHandler<String> getResponseHandler = new BasicResponseHandler();
            data = httpClient.execute(httpGet, getResponseHandler);
        } catch (Exception ex) {
            error = ex;
            ErrorLogger.logErrorIn("KeyGet", "Get", error);
            // ClientProtocolException is a subclass of IOException, so it is tested first. A
            // non-2xx status from BasicResponseHandler arrives as such an exception. Exceptions of
            // neither type are returned unchanged.
            if (ClientProtocolException.class.isInstance(error)) {
                error = new Exception("Problem initializing with library server. " +
                        "Please try again later.");
            } else if (IOException.class.isInstance(error)) {
                error = new Exception("Problem initializing with library server. " +
                        "Make sure you have data enabled, or try again.");
            }
            return error;
        }

        // If decryption fails, decrypt returns null and the parse below throws, so decryption
        // errors are reported as KXP-01.
        String xmlData = KeyDecryptor.decrypt(data);
        try {
            KeyXmlParser parser = new KeyXmlParser();
            parser.parse(xmlData);
            keyInfo = parser.getKeyInfo();
            appKeys = parser.getAppKeys();
        } catch (Exception ex) {
            ErrorLogger.logErrorIn("KeyXMLParser", "parse", ex);
            return new RuntimeException("Initialization failed. Error Code KXP-01");
        }
        // Even a clean parse must pass isInitialized. Otherwise KG-01 is returned, and keyInfo and
        // appKeys keep whatever was parsed.
        if (!isInitialized()) {
            Exception ex2 = new Exception("Invalid infoData.");
            ErrorLogger.logErrorIn("KeyGet", "Get", ex2);
            return new Exception("Initialization failed. Error Code KG-01.");
        }

        return error;
	}

	public static PolarisCredentials getAppKeys() {
		return appKeys;
	}

	public static boolean isInitialized() {
		// Testing keyInfo first short-circuits before appKeys is dereferenced while both are still
		// null.
		return keyInfo != null && appKeys.isConfigured();
	}
}
