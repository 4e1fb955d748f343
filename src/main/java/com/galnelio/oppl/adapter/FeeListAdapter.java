/*
 * Shows the account's fees as rows with branch name, transaction date, reason and outstanding
 * amount. Rows are recycled through convertView and every field is set again on each bind. The
 * amount is the one field that is transformed: it is formatted as currency when it parses as a
 * number and shown as given otherwise. isEnabled returning false makes the rows display-only.
 */
package com.galnelio.oppl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.AccountFee;

import java.text.NumberFormat;
import java.util.List;

public class FeeListAdapter extends ArrayAdapter<AccountFee>
{
    int layoutResource;

    public FeeListAdapter( Context context, int layoutResource, List<AccountFee> items )
    {
        super   ( context, layoutResource, items );
        this.layoutResource = layoutResource;
    }


    @Override
    public View    getView( int position, View convertView, ViewGroup parent )
    {
        View    view;
        if( convertView == null )
        {
            LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view    = inflater.inflate( layoutResource, null, true );

        }
        else
        {
            view    = convertView;
        }
        final AccountFee    fee     = getItem( position );



        TextView    textView = (TextView) view.findViewById( R.id.library_text_view );
        textView.setText( fee.getBranchName() );

        textView    = (TextView) view.findViewById( R.id.fee_date_text_view );
        textView.setText( fee.getTransactionDate() );

        textView    = (TextView) view.findViewById( R.id.reason_text_view );
        textView.setText( fee.getFeeDescription() );

        textView    = (TextView) view.findViewById( R.id.amount_text_view );

        //  Show the amount as currency when it parses as a number, else as given
        String      textValue   = fee.getOutstandingAmount();
        // For example "12.5" parses to 12.5 and is formatted in the device locale's currency
        // style, such as $12.50 in a US locale, while text like "N/A" throws NumberFormatException
        // and is shown unchanged.
        try
        {
            Float   value       = Float.parseFloat( textValue );
            textValue           = NumberFormat.getCurrencyInstance().format( value );
        }
        catch( NumberFormatException ignored )
        {
        }

        textView.setText( textValue );

        return  view;
    }

    /**
     * False for every position, so fee rows cannot be selected or clicked.
     */
    @Override
    public boolean isEnabled( int position )
    {
        return( false );
    }
}
