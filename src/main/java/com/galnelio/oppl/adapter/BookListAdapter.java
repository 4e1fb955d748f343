/*
 * Binds ListBook entries to list rows, filling the title, author and material type text views and
 * loading a thumbnail image. The constructor configures the process-wide Universal Image Loader
 * singleton with memory and disk caching and the missing_media placeholder, so every displayImage
 * call made through ImageLoader.getInstance() uses these defaults. getView reuses a recycled row
 * when the list offers one and rewrites each of its four views, because a recycled row still shows
 * the previous book's text and image.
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
import com.galnelio.oppl.booklists.ListBook;

import java.util.List;

public class BookListAdapter extends ArrayAdapter<ListBook>
{
    /**
     * Layout id inflated for each new row; the same id is also handed to the superclass.
     */
    int     layoutResource;

    public BookListAdapter(Context context, int layoutResource, List<ListBook> objects )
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
    public View    getView( int position, View convertView, ViewGroup parent )
    {
        View                view;

        // A null convertView means the list has no recycled row to offer, so a fresh one is
        // inflated; otherwise the old row is reused and overwritten below.
        if( convertView == null )
        {
            LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view    = inflater.inflate( layoutResource, null, true );
        }
        else
            view    = convertView;

        ListBook            book        = getItem( position );
        TextView            textView    = (TextView) view.findViewById( R.id.title_text_view );
        textView.setText( book.getTitle() );

        textView    = (TextView) view.findViewById( R.id.author_text_view );
        textView.setText( book.getAuthor() );

        textView    = (TextView) view.findViewById( R.id.format_text_view );
        textView.setText( book.getMaterialType() );

        ImageView   imageView = (ImageView) view.findViewById( R.id.thumbnail_image_view );
        // With no book.book there is no thumbnail URL to ask for, so the placeholder is set
        // directly instead of going through the loader.
        if( book.book != null )
            ImageLoader.getInstance().displayImage( book.book.getThumbnailUrl(), imageView );
        else
        {
            // A load still pending for the row's previous book would cover the placeholder.
            ImageLoader.getInstance().cancelDisplayTask( imageView );
            imageView.setImageResource( R.drawable.missing_media );
        }

        return( view );
    }
}
