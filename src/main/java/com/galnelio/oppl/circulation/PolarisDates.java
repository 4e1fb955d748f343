/*
 * Turns the two date forms it accepts into display text of month name, day and year, and makes
 * local timestamps. formatDate picks the parser: text containing Date goes to formatMillisDate,
 * anything else to formatIsoDate. Month names follow the device locale, as no Locale is passed.
 */
package com.galnelio.oppl.circulation;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.galnelio.alerts.ErrorLogger;

public class PolarisDates
{
	public static String getCurrentTimestamp()
	{
		Date now = new Date();
		// Local time in the device time zone, written with no zone offset.
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );
		return formatter.format( now );
	}

	public static String formatDate( String polarisDate )
	{
		String convertedDate;

		if ( TextUtils.isEmpty( polarisDate ) )
		{
			convertedDate = "";
		}
		else if ( polarisDate.contains( "Date" ) )
		{
			convertedDate = formatMillisDate( polarisDate );
		}
		else
		{
			convertedDate = formatIsoDate( polarisDate );
		}

		return convertedDate;
	}

	public static String formatMillisDate( String polarisDate )
	{
		String convertedDate;

		if ( !TextUtils.isEmpty( polarisDate ) && !polarisDate.equalsIgnoreCase( "null" ) )
		{
			// /Date(1330000000000-0600)/ becomes 1330000000000-0600, and the split keeps
			// 1330000000000; the offset is dropped and the instant is shown in the device time
			// zone. Non-numeric text throws NumberFormatException to the caller.
			polarisDate = polarisDate.replace( "/Date(", "" );
			polarisDate = polarisDate.replace( ")/", "" );
			String[] dateParts = polarisDate.split( "[+-]" );

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis( Long.parseLong( dateParts[ 0 ] ) );

			SimpleDateFormat dateFormat = new SimpleDateFormat( "MMMM-dd-yyyy" );
			convertedDate = dateFormat.format( cal.getTime() );
		}
		else
		{
			convertedDate = "";
		}

		return convertedDate;
	}

	public static String formatIsoDate( String polarisDate )
	{
		String convertedDate;

		if ( !TextUtils.isEmpty( polarisDate ) && !polarisDate.equalsIgnoreCase( "null" ) )
		{
			polarisDate = polarisDate.replace( "T", " " );
			// Text of the form yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.0, so the pattern's
			// fraction always has digits to parse.
			if ( !polarisDate.contains( "." ) )
			{
				polarisDate += ".0";
			}

			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSSSSSS" );
			SimpleDateFormat outDate = new SimpleDateFormat( "MMMM-dd-yyyy" );

			try
			{
				Date date = sdf.parse( polarisDate );
				convertedDate = outDate.format( date );
			}
            catch ( ParseException pe )
			{
				ErrorLogger.logErrorIn( "PolarisCommon", "convertPolarisDate", pe );
				convertedDate = "";
			}
		}
		else
		{
			convertedDate = "";
		}

		return convertedDate;
	}
}
