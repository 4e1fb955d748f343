/*
 * Holds the base URL, API path, access ID and secret key that PolarisRequest uses to build and
 * sign requests. configured is worked out once in the constructor and is true only when all four
 * are non-empty, null counting as empty; executeRequest checks it before any network call.
 */
package com.galnelio.oppl.circulation;

import android.text.TextUtils;

public class PolarisCredentials
{
	private String baseUrl;
	private String apiPath;
	private String accessId;
	private String secretKey;
	private boolean configured;

	public PolarisCredentials( String baseUrl, String apiPath, String accessId, String secretKey )
	{
		this.baseUrl = baseUrl;
		this.apiPath = apiPath;
		this.accessId = accessId;
		this.secretKey = secretKey;
		configured = !TextUtils.isEmpty( this.accessId )
				&& !TextUtils.isEmpty( this.secretKey )
				&& !TextUtils.isEmpty( this.baseUrl )
				&& !TextUtils.isEmpty( this.apiPath );
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public String getApiPath()
	{
		return apiPath;
	}

	public String getAccessId()
	{
		return accessId;
	}

	public String getSecretKey()
	{
		return secretKey;
	}

	public boolean isConfigured()
	{
		return configured;
	}
}
