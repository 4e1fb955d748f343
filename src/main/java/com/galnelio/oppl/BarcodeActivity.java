package com.galnelio.oppl;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.galnelio.oppl.display.BarcodeView;

/**
 * Activity displaying a barcode using the BarcodeView class.
 */
public class BarcodeActivity extends BaseActivity{

    BarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.barcode);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.all_menu, menu);
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The barcode layout must contain a RelativeLayout with this id. Each resume puts a newly
        // built, white-backed BarcodeView in it, in place of the one before.
        RelativeLayout relLayout = (RelativeLayout)findViewById(R.id.barcode_view_layout);
        relLayout.removeView(barcodeView);
        barcodeView = new BarcodeView(this);
        barcodeView.setBackgroundColor(Color.WHITE);
        relLayout.addView(barcodeView);

    }
}
