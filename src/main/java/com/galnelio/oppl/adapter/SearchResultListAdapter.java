/*
 * Binds SearchItem results to rows with title, author, material type and a thumbnail. The
 * constructor configures the process-wide ImageLoader singleton with the same caching and
 * placeholder options that BookListAdapter uses. getView recycles rows through convertView and
 * hands each item's thumbnail URL to that loader.
 */
package com.galnelio.oppl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.SearchItem;

import java.util.List;

public class SearchResultListAdapter extends ArrayAdapter<SearchItem>
{
    /**
     * Layout id inflated for every new row and also handed to the superclass.
     */
    int     layoutResource;

    /**
     * Because ImageLoader.getInstance() is a single shared instance, the search list and the book
     * list draw thumbnails through the same loader and caches.
     */
    public SearchResultListAdapter( Context context, int layoutResource, List<SearchItem> objects )
    {
        super   ( context, layoutResource, objects );
        this.layoutResource = layoutResource;

        //  Display options: missing_media is shown while loading, for an empty URL and on failure
        DisplayImageOptions             options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.missing_media).showImageForEmptyUri(R.drawable.missing_media).showImageOnFail( R.drawable.missing_media).build();

        //  Create configuration for ImageLoader
        ImageLoaderConfiguration config  = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).build();

        //  Initialize ImageLoader with created configuration
        ImageLoader.getInstance().init(config);
    }

    @Override
    public  View    getView( int position, View convertView, ViewGroup parent )
    {
        View        view;

        // A null convertView means no row is available for reuse, so one is inflated.
        if( convertView == null )
        {
            LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view    = inflater.inflate( layoutResource, null, true );
        }
        else
            view    = convertView;

        SearchItem          item    = getItem( position );
        TextView            textView    = (TextView) view.findViewById( R.id.title_text_view );
        textView.setText( item.getTitle() );

        textView    = (TextView) view.findViewById( R.id.author_text_view );
        textView.setText( item.getAuthor() );

        textView    = (TextView) view.findViewById( R.id.format_text_view );
        textView.setText( item.getMaterialType() );

        ImageView   imageView = (ImageView) view.findViewById( R.id.thumbnail_image_view );

        // The URL goes to the loader without a null check, so what a row shows when the URL is
        // empty or the load fails comes from the options set in the constructor.
        ImageLoader.getInstance().displayImage( item.getThumbnailUrl(), imageView );

        return  view;
    }
}
