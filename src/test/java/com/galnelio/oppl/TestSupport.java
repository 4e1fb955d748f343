package com.galnelio.oppl;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.galnelio.oppl.circulation.PolarisCredentials;
import com.galnelio.oppl.keys.KeyInfoData;
import com.galnelio.oppl.keys.KeyManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Starts the stand-in servers and waits for the app's background work, as the host would run it. */
final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Starts the stand-in servers with fresh data and, behind the key check, hands KeyManager the
	 * stand-in PAPI's credentials, as a successful key set-up would.
	 */
	static void startBehindKeyCheck() throws Exception {
		StandInServer.start();
		JSONObject papi = StandInServer.papiSettings();
		Context context = RuntimeEnvironment.getApplication();
		Uri keyServer = Uri.parse(context.getString(R.string.key_info_data_url));
		String base = "http://" + keyServer.getHost() + ":" + keyServer.getPort() + papi.getString("basePath");
		setKeys(new KeyInfoData(), new PolarisCredentials(base, base, papi.getString("accessId"), papi.getString("secret")));
	}

	static void setKeys(KeyInfoData keyInfo, PolarisCredentials appKeys) throws Exception {
		Field info = KeyManager.class.getDeclaredField("keyInfo");
		info.setAccessible(true);
		info.set(null, keyInfo);
		Field keys = KeyManager.class.getDeclaredField("appKeys");
		keys.setAccessible(true);
		keys.set(null, appKeys);
	}

	/** Runs the main looper until the condition holds, letting background tasks finish. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}
}
