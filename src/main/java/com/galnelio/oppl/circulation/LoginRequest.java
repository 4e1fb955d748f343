package com.galnelio.oppl.circulation;

import org.json.JSONObject;

import com.galnelio.oppl.AccountDataCache;

public class LoginRequest extends PolarisRequest
{
	private String username;
	private String pin;

	public LoginRequest( PolarisCredentials polarisCredentials, String username, String pin )
    {
		super( polarisCredentials );
		this.username = username;
		this.pin = pin;
	}

	/**
	 * Any failure, including a parse error, becomes one generic message. Null means the login
	 * succeeded.
	 */
	public Exception validateLogin()
	{
		Exception ret;
		// The PIN is sent as the query string, so it is part of the signed text.
		if ( executeWithQuery( pin ) != null )
		{
			ret = new Exception( "Ensure your log in information is correct or that you have data enabled, and then try again." );
		}
		else
		{
			ret = null;
		}

		return ret;
	}

	@Override
	protected Exception parseResponse( String result )
	{
		Exception ex;
		try
		{
			JSONObject obj = new JSONObject( result );
			// Read first, so the cache fields after it change only for a valid patron whose every
			// key parses. On a parse error the catch sets it back to false.
			AccountDataCache.validPatron = obj.getBoolean( "ValidPatron" );
			// A patron the server marks invalid, as for a wrong PIN, is a failed login.
			if ( !AccountDataCache.validPatron )
			{
				return new Exception( "Invalid patron." );
			}
			AccountDataCache.patronId = obj.getString( "PatronID" );
			// The cached barcode is the username as given. Later requests put it in their URL
			// path.
			AccountDataCache.barcode = username;
			AccountDataCache.pin = pin;
			AccountDataCache.assignedBranchName = obj.getString( "AssignedBranchName" );
			AccountDataCache.expirationDate = PolarisDates.formatDate( obj.getString( "ExpirationDate" ) );
			ex = null;
		}
        catch (Exception exception)
		{
			AccountDataCache.validPatron = false;
			ex = exception;
		}

		return ex;
	}

	@Override
	protected String getUrlPath()
	{
		return String.format( "patron/%s", username );
	}
}
