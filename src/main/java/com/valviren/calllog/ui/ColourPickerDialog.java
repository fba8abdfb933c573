/*
 * Shows a dialog holding a custom view: a hue ring around a filled centre circle, sized from the
 * smaller screen dimension. Touching or dragging on the ring interpolates a colour from the ring's
 * colour array by the touch angle and paints the centre with it. Pressing and then releasing on
 * the centre reports that colour. The view reports through a wrapping listener, which forwards the
 * colour to the caller's listener and then dismisses the dialog.
 */
package com.valviren.calllog.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valviren.calllog.R;

/**
 * Dialog allowing the user to pick a colour.
**/
public class ColourPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private final OnColorChangedListener mListener;
	private final int mInitialColor;

	protected ColourPickerDialog(final Context context, final OnColorChangedListener listener,
			final int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(final int color) {
				mListener.colorChanged(color);
				dismiss();
			}
		};

		final Display display = ((WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// For example, a 480x800 display gives size 480. The view then centres at 192, the centre
		// circle has radius 96 and the ring stroke is 76 px.
		final int size = Math.min(display.getWidth(), display.getHeight());
		setContentView(new ColorPickerView(getContext(), l, mInitialColor, size));
		setTitle(R.string.withWidget_dialog_textColourPicker);
	}

	private static class ColorPickerView extends View {
		// Colour currently selected, drawn in the centre.
		private Paint mCenterPaint;

		// Set color of the hue circle.
		private Paint mPaint;

		private int mCenterRadius;

		private int mCenterX;

		private int mCenterY;

		/** flag to highlight center when touched. */
		private boolean mHighlightCentre;

		/** flag to signify user setting colour by touching the center of the hue circle. */
		private boolean mTrackingCentre;

		/**
		 * The sweep gradient spaces these evenly around the ring, because its positions are null.
		 * interpColor spaces them evenly over the unit range, so the colour picked by angle
		 * follows the ring.
		 */
		private static final int[] COLOUR_ARRAY = { Color.BLACK,
				Color.BLACK, Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
				Color.GREEN, Color.YELLOW, Color.WHITE, Color.WHITE, Color.BLACK };
		
		private static final float PI = 3.1415926f;
		
		private OnColorChangedListener mListener;

		public ColorPickerView(final Context c, 
				final OnColorChangedListener listener,
				final int color, final int size) {
			super(c);
			
			mListener = listener;
			mCenterX = (int) (size * 0.40);
			mCenterY = (int) (size * 0.40);
			mCenterRadius = (int) (mCenterX * 0.50);

			// The gradient is centred on the origin, and onDraw translates the canvas to the view
			// centre so the ring lines up with it.
			final Shader s = new SweepGradient(0, 0, COLOUR_ARRAY, null);
			// Prepare the hue circle paint.
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setShader(s);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth((int) (mCenterX * 0.40));

			// Prepare the centre paint.
			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCenterPaint.setColor(color);
			mCenterPaint.setStrokeWidth(5);
		}

		protected final void onDraw(final Canvas canvas) {
			// This is the radius of the stroke's middle, chosen so the ring's outer edge meets the
			// view edge. With centre 192 and stroke 76, r is 154 and the outer edge is 154 + 38 =
			// 192.
			final float r = mCenterX - mPaint.getStrokeWidth() * 0.5f;

			canvas.translate(mCenterX, mCenterX);

			canvas
					.drawOval(new RectF(-r, -r, r, r), mPaint);
			canvas.drawCircle(0, 0, mCenterRadius, mCenterPaint);

			// While a centre press is tracked, an outline is drawn 5 px outside the centre circle.
			// It is opaque while the finger is over the centre and half transparent once dragged
			// off. Because setAlpha changes the paint colour, the fill style and the saved colour
			// c are restored afterwards.
			if (mTrackingCentre) {
				final int c = mCenterPaint.getColor();
				mCenterPaint.setStyle(Paint.Style.STROKE);

				if (mHighlightCentre) {
					mCenterPaint.setAlpha(0xFF);
				} else {
					mCenterPaint.setAlpha(0x80);
				}
				canvas.drawCircle(0, 0, mCenterRadius
						+ mCenterPaint.getStrokeWidth(), mCenterPaint);

				mCenterPaint.setStyle(Paint.Style.FILL);
				mCenterPaint.setColor(c);
			}
		}

		protected final void onMeasure(final int widthMeasureSpec,
				final int heightMeasureSpec) {
			// The view is square at twice the centre offset, for example 384x384 for size 480. The
			// incoming measure specs are ignored.
			setMeasuredDimension(mCenterX * 2, mCenterY * 2);
		}

		private int ave(final int s, final int d, final float p) {
			return s + Math.round(p * (d - s));
		}

		/**
		 * The unit is scaled over the gaps between array entries, and each ARGB channel is blended
		 * between the two neighbouring colours. With 11 colours, a unit of 0.25 gives p = 2.5,
		 * which blends RED and MAGENTA at 0.5 into argb(255, 255, 0, 128).
		 */
		private int interpColor(final int colors[], float unit) {
			if (unit <= 0) {
				return colors[0];
			}
			if (unit >= 1) {
				return colors[colors.length - 1];
			}

			float p = unit * (colors.length - 1);
			final int i = (int) p;
			p -= i;

			// Now p is just the fractional part [0...1) and i is the index
			final int c0 = colors[i];
			final int c1 = colors[i + 1];
			final int a = ave(Color.alpha(c0), Color.alpha(c1), p);
			final int r = ave(Color.red(c0), Color.red(c1), p);
			final int g = ave(Color.green(c0), Color.green(c1), p);
			final int b = ave(Color.blue(c0), Color.blue(c1), p);

			return Color.argb(a, r, g, b);
		}

		public boolean onTouchEvent(final MotionEvent event) {
			final float x = event.getX() - mCenterX;
			// Coordinates are made relative to the centre, matching the translation used when
			// drawing.
			final float y = event.getY() - mCenterY;
			// true if point touches the centre.
			final boolean inCenter = Math.sqrt(x * x + y * y) <= mCenterRadius;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTrackingCentre = inCenter;

				if (inCenter) {
					mHighlightCentre = true;
					invalidate();
					break;
				}
				// A touch outside the centre picks a colour like a move.
			case MotionEvent.ACTION_MOVE:
				if (mTrackingCentre) {
					if (mHighlightCentre != inCenter) {
						mHighlightCentre = inCenter;
						invalidate();
					}
				} else {
					float angle = (float) Math.atan2(y, x);
					// need to turn angle [-PI ... PI] into unit [0....1]
					float unit = angle / (2 * PI);
					if (unit < 0) {
						unit += 1;
					}
					mCenterPaint.setColor(interpColor(COLOUR_ARRAY, unit));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing off the centre after a centre press reports nothing and only clears
				// the outline. Releasing after a ring drag changes nothing here.
				if (mTrackingCentre) {
					if (inCenter) {
						mListener.colorChanged(mCenterPaint.getColor());
					}
					mTrackingCentre = false; 
					invalidate();
				}
				break;
			}
			
			// Returning true for every event keeps the move and up events of a gesture coming to
			// this view.
			return true;
		}
	}
}
