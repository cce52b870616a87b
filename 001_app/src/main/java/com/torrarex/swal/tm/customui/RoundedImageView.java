package com.torrarex.swal.tm.customui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.drawable.RoundedDrawable;

import com.torrarex.swal.tm.R;

/**
 * ImageView that shows its image and background with rounded corners, an optional border
 * and an optional progress arc.
 */
public class RoundedImageView extends ImageView {

	/**
	 * The order must match the index values of the android:scaleType attribute, from matrix = 0 to
	 * centerInside = 7. Reordering maps XML values to the wrong type.
	 */
	public static final ScaleType[] SCALE_TYPES = {
			ScaleType.MATRIX,
			ScaleType.FIT_XY,
			ScaleType.FIT_START,
			ScaleType.FIT_CENTER,
			ScaleType.FIT_END,
			ScaleType.CENTER,
			ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE
	};

	public float cornerRadius = 0.0f;
	public float borderWidth = 0.0f;
	public ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
	public ScaleType scaleType;
	public boolean oval = false;
	public boolean mutateBackground = false;
	public int imageResourceId;
	public Drawable imageDrawable;
	public Drawable backgroundDrawable;
	public boolean hasPadding = false;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0);

		// -1 means the attribute is absent.
		int index = array.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
		if ( index >= 0 ) {
			setScaleType(SCALE_TYPES[index]);
		} else {
			// default scaletype to FIT_CENTER
			setScaleType(ScaleType.FIT_CENTER);
		}

		// A default of -1 marks the value as unset, and the check below turns it into 0.
		cornerRadius = array.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, -1);
		borderWidth = array.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, -1);

		// don't allow negative values for radius and border
		if ( cornerRadius < 0 ) {
			cornerRadius = 0.0f;
		}
		if ( borderWidth < 0 ) {
			borderWidth = 0.0f;
		}

		borderColors = array.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
		if ( borderColors == null ) {
			borderColors = ColorStateList.valueOf(Color.BLACK);
		}

		mutateBackground = array.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);
		oval = array.getBoolean(R.styleable.RoundedImageView_riv_oval, false);

		// Reapplies the attributes just read to any image already held. Does nothing when there is
		// none.
		applyBorderToDrawable(imageDrawable);
		updateBackground(true);
		super.setBackgroundDrawable(backgroundDrawable);
		applyPaddingAttributes(attrs);

		array.recycle();
		applyPaddingAttributes(attrs);
	}

	public final void applyPaddingAttributes(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		hasPadding = array.getBoolean(R.styleable.RoundedImageView_showPadding, false);
		if (hasPadding) {
			// Raw pixels on every side, not scaled by density.
			setPadding(5, 5, 5, 5);
		}
		array.recycle();
	}

	public final void applyBorderToDrawable(Drawable drawable) {
		if ( drawable == null ) {
			return;
		}
		// Only RoundedDrawable instances take the settings. Layers are handled recursively, and
		// other drawable types are left as they are.
		if ( drawable instanceof RoundedDrawable ) {
			RoundedDrawable rd = (RoundedDrawable) drawable;
			ScaleType sType = scaleType;
			// An unset scale type falls back to FIT_CENTER.
			if ( sType == null ) {
				sType = ScaleType.FIT_CENTER;
			}
			// The scale matrix is rebuilt only when the type actually changes.
			if ( rd.scaleType != sType ) {
				rd.scaleType = sType;
				rd.updateScaleMatrix();
			}
			rd.cornerRadius = cornerRadius;
			rd.borderWidth = borderWidth;
			rd.borderPaint.setStrokeWidth(borderWidth);
			ColorStateList csl = borderColors;
			if ( csl == null ) {
				csl = ColorStateList.valueOf(0);
			}
			rd.borderColor = csl;
			// The border colour follows the drawable's current state, with black for states the
			// list does not cover.
			rd.borderPaint.setColor(csl.getColorForState(rd.getState(), Color.BLACK));
			rd.oval = oval;
		} else if ( drawable instanceof LayerDrawable ) {
			// loop through layers to and set drawable attributes
			LayerDrawable ld = (LayerDrawable) drawable;
			int layers = ld.getNumberOfLayers();
			for ( int i = 0 ; i < layers ; i++ ) {
				Drawable d = ld.getDrawable(i);
				applyBorderToDrawable(d);
			}
		}
	}

	/**
	 * The background is wrapped only when init is true. Later calls restyle the existing wrapper
	 * instead of wrapping it again. Without mutateBackground the background is left untouched.
	 */
	public final void updateBackground(boolean init) {
		if ( mutateBackground ) {
			// wrap the background in a rounded drawable when asked to
			if ( init ) {
				backgroundDrawable = RoundedDrawable.roundDrawable(backgroundDrawable);
			}
			applyBorderToDrawable(backgroundDrawable);
		}
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws so a state-dependent border colour takes effect.
		invalidate();
	}

	/**
	 * @return the corner radius in px.
	 */
	public float getCornerRadius() {
		return cornerRadius;
	}

	/**
	 * @param sResId the dimension resource id of the corner radius.
	 */
	public void setCornerRadius(int sResId) {
		setCornerRadius(getResources().getDimension(sResId));
	}

	/**
	 * @param radius radius(in px) the corners of the border.
	 */
	public void setCornerRadius(float radius) {

		// Only whole-pixel changes count: going from 4.2 to 4.8 is ignored.
		if ( (int)this.cornerRadius == (int)radius ) {
			return;
		}
		this.cornerRadius = radius;
		applyBorderToDrawable(imageDrawable);
		updateBackground(false);
		invalidate();
	}

	/**
	 * @return the border width in px
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * set the border width for all corners in px.
	 *
	 * @param sResId The resource id of the border width in px to set
	 */
	public void setBorderWidth(int sResId) {
		setBorderWidth(getResources().getDimension(sResId));
	}

	/**
	 * set the border width for all corners in px.
	 *
	 * @param width a float representing the border width in px to set
	 */
	public void setBorderWidth(float width) {

		// Like the corner radius, this compares truncated values.
		if ( (int)this.borderWidth == (int)width ) {
			return;
		}
		borderWidth = width;
		applyBorderToDrawable(imageDrawable);
		updateBackground(false);
		invalidate();
	}

	/**
	 * @return the border color
	 */
	public int getBorderColor() {
		return borderColors.getDefaultColor();
	}

	/**
	 * set the border color for all corners
	 *
	 * @param borderColor the color to use for the border
	 */
	public void setBorderColor(int borderColor) {
		setBorderColor(ColorStateList.valueOf(borderColor));
	}

	/**
	 * get a color list of the current border
	 *
	 * @return the color state list
	 */
	public ColorStateList getBorderColors() {
		return borderColors;
	}

	/**
	 * sets the border color for all corners
	 *
	 * @param colors the color to use for the border, to display the default color, pass null.
	 */
	public void setBorderColor(ColorStateList colors) {
		// Unchanged colours skip the restyle and redraw. A null argument falls back to black.
		if ( borderColors.equals(colors) ) {
			return;
		}
		borderColors = ( colors != null ? colors : ColorStateList.valueOf(Color.BLACK) );
		applyBorderToDrawable(imageDrawable);
		updateBackground(false);
		// Redraws only if a border is visible.
		if ( borderWidth > 0 ) {
			invalidate();
		}
	}

	@Override
	public void setBackground(Drawable background) {
		// Routes through setBackgroundDrawable so both entry points get rounded.
		setBackgroundDrawable(background);
	}

	/**
	 * sets the background and applies the corners/border.
	 *
	 * @param background a Drawable to set the view's background to
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		backgroundDrawable = background;
		// Wraps the background before handing it to the view, so the rounded version is what gets
		// drawn.
		updateBackground(true);
		super.setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * Applies the corners/border to a drawable/bitmap, and then sets the image.
	 *
	 * @param image a Bitmap to display in the ImageView.
	 */
	@Override
	public void setImageBitmap(Bitmap image) {
		// Clears the id so that a later setImageResource with the previous id is not skipped.
		imageResourceId = 0;
		imageDrawable = RoundedDrawable.fromBitmap(image);
		applyBorderToDrawable(imageDrawable);
		super.setImageDrawable(imageDrawable);
	}

	/**
	 * Applies the corners/border to a Drawable, and then sets the image.
	 *
	 * @param drawable a Drawable containing the image for this view.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		imageResourceId = 0;
		imageDrawable = RoundedDrawable.roundDrawable(drawable);
		applyBorderToDrawable(imageDrawable);
		super.setImageDrawable(imageDrawable);
	}

	/**
	 * Applies the corners/border to a drawable, and then sets the image.
	 *
	 * @param resId the resource identifier of the drawable
	 */
	@Override
	public void setImageResource(int resId) {
		// Setting the same id again is a no-op.
		if ( imageResourceId != resId ) {

			imageResourceId = resId;
			Resources resources = getResources();
			Drawable d = null;

			if (resources != null) {
				if (imageResourceId != 0) {
					try {
						d = resources.getDrawable(imageResourceId);
					} catch (Exception e) {
						// If loading fails, the id is reset so the same id can be retried; the
						// image is then cleared.
						imageResourceId = 0;
					}
				}
				d = RoundedDrawable.roundDrawable(d);
			}
			// When resources are unavailable, d stays null and the image is cleared.
			imageDrawable = d;
			applyBorderToDrawable(imageDrawable);
			super.setImageDrawable(imageDrawable);
		}
	}

	/**
	 * Applies the corners/border to a drawable, and then sets the image.
	 *
	 * @param uri The Uri of an image
	 */
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// Lets the view load the URI first, then rewraps the result so it gets corners and a
		// border.
		setImageDrawable(getDrawable());
	}

	/**
	 * Toggles whether the background drawable is rounded as well.
	 *
	 * @param mutate whether to allow background to mutate.
	 */
	public void setMutateBackground(boolean mutate) {

		if ( mutateBackground == mutate ) {
			return;
		}
		mutateBackground = mutate;
		updateBackground(true);
		super.setBackgroundDrawable(backgroundDrawable);
		invalidate();
	}

	/**
	 * @return the current {@code ScaleType} for the border.
	 */
	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * Stores the scale type; the fit and center types are drawn with {@code FIT_XY} on the underlying view.
	 *
	 * @param scaleType the {@code ScaleType} to set for the border image.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if ( this.scaleType != scaleType ) {
			this.scaleType = scaleType;
			// For every type except MATRIX, the view itself draws FIT_XY, and the stored type is
			// passed to RoundedDrawable through applyBorderToDrawable.
			switch (scaleType) {
				case CENTER:
				case CENTER_CROP:
				case CENTER_INSIDE:
				case FIT_CENTER:
				case FIT_START:
				case FIT_END:
				case FIT_XY:
					super.setScaleType(ScaleType.FIT_XY);
					break;
				default:
					super.setScaleType(scaleType);
					break;
			}
			applyBorderToDrawable(imageDrawable);
			updateBackground(false);
			invalidate();
		}
	}

	/**
	 * Sets whether or not the view should display as an oval.
	 *
	 * @param oval whether or not the view should be rounded to an oval.
	 */
	public void setOval(boolean oval) {
		// There is no equality check, so every call restyles and redraws.
		this.oval = oval;

		applyBorderToDrawable(imageDrawable);
		updateBackground(false);
		invalidate();
	}
	//Progress shown as an arc behind the image
	public double progress = 0.0;

	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF arcRect = new RectF();
		if (hasPadding) {
			// Padding mode forces a zero border. Repeat calls return early once the width is
			// already 0.
			setBorderWidth(0.0f);
			fillPaint.setColor(getResources().getColor(R.color.white_ffffff));
			// Drawn before super.onDraw so the image sits on top of the disc and the arc.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, fillPaint);
			arcRect.set(0, 0, getWidth(), getHeight());
			fillPaint.setColor(getResources().getColor(R.color.colorPrimary));
			// The arc starts at 12 o'clock and sweeps 3 degrees per unit of progress: 30 gives a
			// quarter circle and 120 a full one.
			canvas.drawArc(arcRect, -90, 3f * Float.valueOf(progress + ""), true, fillPaint);
		}
		super.onDraw(canvas);
	}
}
