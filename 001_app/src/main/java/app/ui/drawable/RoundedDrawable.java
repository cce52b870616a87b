/*
 * Draws a bitmap clipped to a rounded rectangle or an oval, with an optional stroked border,
 * through a BitmapShader whose local matrix places the bitmap. On each bounds change,
 * onBoundsChange copies the bounds and updateScaleMatrix turns scaleType into insetRect and
 * shaderMatrix. It then copies insetRect into imageRect, which draw uses for both bitmap and
 * border. roundDrawable converts other drawables, including each layer of a LayerDrawable, into
 * this class.
 */
package app.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView.ScaleType;

import app.crash.Logger2;
import app.text.StringUtils;

public class RoundedDrawable extends Drawable {

	public final int bitmapWidth;
	public final int bitmapHeight;

	public final RectF bounds = new RectF(); // Bounds of the Container
	public final BitmapShader bitmapShader;
	public final Paint borderPaint;
	public final RectF imageRect = new RectF(); // Bounds to draw Image
	public final Paint bitmapPaint;
	public final RectF imageBounds = new RectF(); // Bounds of the source
														// bitmap
	public final RectF insetRect = new RectF(); // Bounds of the RoundRect
													// either inside or outside
													// of the border
	public final Matrix shaderMatrix = new Matrix();

	/**
	 * draw and updateScaleMatrix read these; the matrix is rebuilt only on the next bounds change,
	 * so a new scaleType or borderWidth shows after that.
	 */
	public float cornerRadius = 0.0f;
	public boolean oval = false;

	public float borderWidth = 0.0f;
	public ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);

	public ScaleType scaleType = ScaleType.FIT_CENTER;

	public RoundedDrawable(Bitmap bitmap) {
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();

		imageBounds.set(0, 0, bitmapWidth, bitmapHeight);

		// CLAMP repeats the edge pixels of the bitmap wherever the scaled bitmap leaves the drawn
		// shape uncovered.
		bitmapShader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
		bitmapShader.setLocalMatrix(shaderMatrix);

		bitmapPaint = new Paint();
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(bitmapShader);

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor.getColorForState(getState(),
				Color.BLACK));
		borderPaint.setStrokeWidth(borderWidth);
	}

	public static RoundedDrawable fromBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			return new RoundedDrawable(bitmap);
		} else {
			return null;
		}
	}

	/**
	 * Returns a RoundedDrawable unchanged, rounds each layer of a LayerDrawable in place, wraps a
	 * BitmapDrawable's bitmap, and rasterizes any other drawable; null input or a failed
	 * rasterization returns the input as it came.
	 */
	public static Drawable roundDrawable(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof RoundedDrawable) {
				return drawable;
			} else if (drawable instanceof LayerDrawable) {
				LayerDrawable ld = (LayerDrawable) drawable;
				int num = ld.getNumberOfLayers();

				for (int i = 0; i < num; i++) {
					Drawable d = ld.getDrawable(i);
					// layers without an id share View.NO_ID, so each gets its index as id
					if (ld.getId(i) == View.NO_ID) {
						ld.setId(i, i);
					}
					ld.setDrawableByLayerId(ld.getId(i), roundDrawable(d));
				}

				return ld;
			}

			Bitmap bitmap = null;

			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// Drawables with no intrinsic size report -1, so the bitmap is at least 1x1.
				int intrinsicWidth = Math.max(drawable.getIntrinsicWidth(), 1);
				int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 1);
				try {
					bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
							Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(bitmap);

					drawable.setBounds(0, 0, canvas.getWidth(),
							canvas.getHeight());


					drawable.draw(canvas);
				} catch (Exception e) {
					Logger2.error("RoundedDrawable", e);
					bitmap = null;
				}
			}

			if (bitmap != null) {
				return new RoundedDrawable(bitmap);
			}
		}

		return drawable;
	}

	@Override
	public void draw(Canvas canvas) {
		// imageRect equals insetRect here, so the stroke straddles the image edge; the half-width
		// inset keeps the outer half within the original rectangle.
		if (oval) {
			if (borderWidth > 0) {
				canvas.drawOval(imageRect, bitmapPaint);
				canvas.drawOval(insetRect, borderPaint);
			} else {
				canvas.drawOval(imageRect, bitmapPaint);
			}
		} else {
			if (borderWidth > 0) {
				canvas.drawRoundRect(imageRect, Math.max(cornerRadius, 0),
						Math.max(cornerRadius, 0), bitmapPaint);
				canvas.drawRoundRect(insetRect, cornerRadius, cornerRadius,
						borderPaint);
			} else {
				canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius,
						bitmapPaint);
			}
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		bitmapPaint.setAlpha(alpha);

		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bitmapPaint.setColorFilter(cf);

		invalidateSelf();
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		bitmapPaint.setFilterBitmap(filter);

		invalidateSelf();
	}

	@Override
	public void setDither(boolean dither) {
		bitmapPaint.setDither(dither);

		invalidateSelf();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmapHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmapWidth;
	}

	/**
	 * State changes affect only the border paint, so only a stateful borderColor makes this
	 * drawable stateful.
	 */
	@Override
	public boolean isStateful() {
		return borderColor.isStateful();
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		this.bounds.set(bounds);

		updateScaleMatrix();
	}

	@Override
	public boolean onStateChange(int[] state) {
		int newColor = borderColor.getColorForState(state, 0);
		if (borderPaint.getColor() != newColor) {
			borderPaint.setColor(newColor);

			return true;
		}

		return super.onStateChange(state);
	}

	/**
	 * Example with FIT_CENTER, a 200x100 bitmap, 100x100 bounds and border 4: scale 0.5 maps
	 * imageBounds to (0,25,100,75), the inset gives (2,27,98,73), and the final matrix fills that
	 * rectangle.
	 */
	public final void applyScaleToFit(ScaleToFit scaleToFit) {
		insetRect.set(imageBounds);
		shaderMatrix.setRectToRect(imageBounds, bounds, scaleToFit);
		shaderMatrix.mapRect(insetRect);
		insetRect.inset(borderWidth / 2, borderWidth / 2);
		shaderMatrix.setRectToRect(imageBounds, insetRect,
				Matrix.ScaleToFit.FILL);
	}

	/**
	 * Sets insetRect to rectF shrunk by half the border on each side and resets shaderMatrix to
	 * identity for the caller to fill.
	 */
	public final void updateInsetRect(RectF rectF) {
		insetRect.set(rectF);
		insetRect.inset(borderWidth / 2, borderWidth / 2);
		shaderMatrix.set(null);
	}

	public final void updateScaleMatrix() {
		switch (scaleType) {
		// Leaves the bitmap unscaled and shifts it on each axis by the truncated
		// StringUtils.centerOffset value.
		case CENTER: // Fixed Size Center Crop
			updateInsetRect(bounds);

			shaderMatrix.setTranslate((int) StringUtils.centerOffset(insetRect.width(),
					bitmapWidth, 0.5f, 0.5f), (int) StringUtils.centerOffset(
					insetRect.height(), bitmapHeight, 0.5f, 0.5f));
			break;

		case CENTER_CROP: // Uniform Scale Center Crop
			updateInsetRect(bounds);

			float scale;
			float dx = 0;
			float dy = 0;

			// Comparing cross products avoids division: a relatively wider bitmap matches the
			// height and overflows the width. A 200x100 bitmap in a 100x100 rect gives 20000 >
			// 10000, so scale is 1 and dx is -50.
			if (bitmapWidth * insetRect.height() > insetRect.width()
					* bitmapHeight) {
				scale = insetRect.height() / (float) bitmapHeight;
				dx = (insetRect.width() - bitmapWidth * scale) * 0.5f;
			} else {
				scale = insetRect.width() / (float) bitmapWidth;
				dy = (insetRect.height() - bitmapHeight * scale) * 0.5f;
			}

			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f)
					+ borderWidth);
			break;

		case CENTER_INSIDE: // Uniform Scale Fit Center
			// no scaling when the bitmap already fits the bounds
			if (bitmapWidth <= bounds.width() && bitmapHeight <= bounds.height()) {
				scale = 1.0f;
			} else {
				// Example: a 200x100 bitmap in 100x100 bounds scales by min(0.5, 1) = 0.5, and
				// after rounding dx = 0 and dy = 25.
				scale = Math.min(bounds.width() / (float) bitmapWidth,
						bounds.height() / (float) bitmapHeight);
			}

			dx = (int) ((bounds.width() - bitmapWidth * scale) * 0.5f + 0.5f);
			dy = (int) ((bounds.height() - bitmapHeight * scale) * 0.5f + 0.5f);

			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(dx, dy);

			// Insets the bitmap's own rectangle by half the border, maps it through the scale and
			// offset, and refits the matrix to fill the result.
			updateInsetRect(imageBounds);
			shaderMatrix.mapRect(insetRect);
			shaderMatrix.setRectToRect(imageBounds, insetRect, ScaleToFit.FILL);
			break;

		case FIT_CENTER:
			applyScaleToFit(ScaleToFit.CENTER);
			break;

		case FIT_END:
			applyScaleToFit(ScaleToFit.END);
			break;

		case FIT_START:
			applyScaleToFit(ScaleToFit.START);
			break;

		case FIT_XY:
			// Stretches the bitmap over the full bounds with no border inset.
			insetRect.set(bounds);
			shaderMatrix.set(null);
			shaderMatrix.setRectToRect(imageBounds, insetRect, Matrix.ScaleToFit.FILL);
			break;

		default:
			applyScaleToFit(ScaleToFit.CENTER);
			break;

		}

		// draw fills imageRect, and the new matrix reaches the shader only through setLocalMatrix,
		// so both steps follow every case.
		imageRect.set(insetRect);

		bitmapShader.setLocalMatrix(shaderMatrix);
	}
}
