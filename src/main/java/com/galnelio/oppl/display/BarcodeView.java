/*
 * Draws the cached account barcode string as bars on the view's canvas, with the string printed
 * beneath. onDraw sizes a unit from the canvas's long side, centres the code and rotates the
 * canvas when the view is taller than it is wide. It then draws a start pattern, one pattern per
 * character through drawChar, and a stop pattern. The pattern methods share the x cursor, y, unit,
 * barHeight and canvas fields set by onDraw, so they only work during onDraw.
 */
package com.galnelio.oppl.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.galnelio.oppl.AccountDataCache;

public class BarcodeView extends View {

	Paint paint = new Paint();
	private Canvas canvas;
	private int unit;
	private int barHeight;
	private int textSize;
	int x, y;
	
	/**
	 * A one-pixel stroke lets each drawLine in drawBar fill exactly one pixel column.
	 */
	public BarcodeView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
	}
	
	/**
	 * A narrow bar/gap has a width of one unit,
	 * and a wide bar is two units.
	 */
	
	private void drawNarrow() {
		// A narrow bar is followed by a one-unit gap, so each call moves x by 2 units.
		drawBar();
		advance(1);
	}
	
	/**
	 * Two bars give a two-unit bar, then a one-unit gap, for a 3-unit step.
	 */
	private void drawWide() {
		drawBar();
		drawBar();
		advance(1);
	}
	
	private void advance(int factor) {
		x += unit * factor;
	}
	
	private void drawBar() {
		int i;
		// Each pass draws one pixel column and moves x, so unit columns side by side form a bar
		// one unit wide.
		for (i = 0; i < unit; i++) {
			canvas.drawLine(x, y, x, y + barHeight, paint);
			x++;
		}
	}

	/**
	 * Every digit, the dash and the four lettered patterns take 11 units. Here that is three
	 * narrow steps of 2, an extra 2-unit gap and a wide step of 3. After a narrow step, advance(2)
	 * widens the gap to 3 units.
	 */
	private void drawDigit0() {
		drawNarrow();
		drawNarrow();
		drawNarrow();
		advance(2);
		drawWide();
	}
	
	private void drawDigit1() {
		drawNarrow();
		drawNarrow();
		drawWide();
		advance(2);
		drawNarrow();
	}
	
	private void drawDigit2() {
		drawNarrow();
		drawNarrow();
		advance(2);
		drawNarrow();
		drawWide();
	}
	
	private void drawDigit3() {
		drawWide();
		advance(2);
		drawNarrow();
		drawNarrow();
		drawNarrow();
	}
	
	private void drawDigit4() {
		drawNarrow();
		drawWide();
		drawNarrow();
		advance(2);
		drawNarrow();
	}
	
	private void drawDigit5() {
		drawWide();
		drawNarrow();
		drawNarrow();
		advance(2);
		drawNarrow();
	}
	
	private void drawDigit6() {
		drawNarrow();
		advance(2);
		drawNarrow();
		drawNarrow();
		drawWide();
	}
	
	private void drawDigit7() {
		drawNarrow();
		advance(2);
		drawNarrow();
		drawWide();
		drawNarrow();
	}
	
	private void drawDigit8() {
		drawNarrow();
		advance(2);
		drawWide();
		drawNarrow();
		drawNarrow();
	}
	
	private void drawDigit9() {
		drawWide();
		drawNarrow();
		advance(2);
		drawNarrow();
		drawNarrow();
	}
	
	private void drawDash() {
		drawNarrow();
		drawNarrow();
		advance(2);
		drawWide();
		drawNarrow();
	}
	
	private void drawPatternA() {
		drawNarrow();
		drawWide();
		advance(1);
		drawNarrow();
		advance(1);
		drawNarrow();
	}
	
	private void drawPatternB() {
		drawNarrow();
		advance(1);
		drawNarrow();
		advance(1);
		drawNarrow();
		drawWide();
	}
	
	private void drawPatternC() {
		drawNarrow();
		drawNarrow();
		advance(1);
		drawNarrow();
		advance(1);
		drawWide();
	}
	
	private void drawPatternD() {
		drawNarrow();
		drawNarrow();
		advance(1);
		drawWide();
		advance(1);
		drawNarrow();
	}
	
	/**
	 * Upper and lower case share a pattern. T, N, * and E reuse the A, B, C and D patterns. Any
	 * other character draws nothing and leaves x where it was.
	 */
	private void drawChar(char ch) {
		switch(ch) {
			case '0':
				drawDigit0();
				break;

			case '1':
				drawDigit1();
				break;

			case '2':
				drawDigit2();
				break;

			case '3':
				drawDigit3();
				break;

			case '4':
				drawDigit4();
				break;

			case '5':
				drawDigit5();
				break;

			case '6':
				drawDigit6();
				break;

			case '7':
				drawDigit7();
				break;
				
			case '8':
				drawDigit8();
				break;
				
			case '9':
				drawDigit9();
				break;
				
			case '-':
				drawDash();
				break;
							
			case 'a':
			case 'A':
			case 't':
			case 'T':
				drawPatternA();
				break;				
			
			case 'n':
			case 'N':
			case 'b':
			case 'B':
				drawPatternB();
				break;	
				
			case 'c':
			case 'C':
			case '*':
				drawPatternC();
				break;					
			
			case 'd':
			case 'D':
			case 'e':
			case 'E':
				drawPatternD();
				break;					
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		int longDim = Math.max(width, height);
		int shortDim = Math.min(width, height);
		// The barcode is read again on every draw, so a changed value appears the next time the
		// view is drawn.
		String barcode = AccountDataCache.barcode;
		
		// Compute unit from the long side of the canvas.
		// If the unit is below one, do not render the barcode
		unit = (longDim / 220);
		
		if (unit >= 1) {
			
			// For example, a 480-pixel long side gives unit 2, bars 120 high and text size 22. A
			// 14-character barcode with start and stop patterns spans 11*2*16 = 352 pixels, so x
			// starts at 64.
			barHeight = 60 * unit;
			
			textSize = 11 * unit;

			// The leftmost starting x coordinate of the barcode
			x = (longDim - 11 * unit * (barcode.length() + 2)) / 2;
			
			// The starting y coordinate of the barcode. 
			// The same value for the centered text.
			y = (shortDim - barHeight) / 2;
				
			// drawBar draws on this field, so it must be set before any pattern is drawn.
			this.canvas = canvas;
			
			canvas.save();
			
			// A 90-degree turn about (w/2, w/2) maps (x, y) to (w - y, x). The layout built along
			// the long side therefore runs down the tall view and stays inside it.
			if (height > width)
				canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
			
			// Start characters
			drawPatternA();
			
			// Draw barcode itself
			int i = 0;			
			for (i = 0; i < barcode.length(); i++)
				drawChar(barcode.charAt(i));

			// Stop characters
			drawPatternB();
			
			Paint text = new Paint();
			text.setColor(Color.BLACK);
			text.setStyle(Paint.Style.FILL);
			text.setTextSize(textSize);
			text.setTextAlign(Paint.Align.CENTER);
			
			// The text is centred on the long side, with its baseline one text size below the
			// bars, and uses the same rotation as the bars.
			canvas.drawText(AccountDataCache.barcode, longDim / 2, y + barHeight + textSize, text);
			// Restoring undoes the rotation, so it does not carry over to later drawing on this
			// canvas.
			canvas.restore();
		}
	}
	
}
