/*
 * Draws the view's image clipped to a circle, with an optional filled border ring behind it. Every
 * image setter turns its input into a Bitmap (drawableToBitmap for drawables), stores it in image
 * and calls setupShader. setupShader builds a clamped BitmapShader, derives both radii and a
 * center-crop matrix from the current view size, and invalidates; onDraw then paints the border
 * disc followed by the image disc. setupShader calls that arrive before the constructor body sets
 * initialized are deferred through pendingSetup and run once at the end of the constructor.
 * onMeasure forces the height to equal the width, and the scale type is fixed at CENTER_CROP.
 */
package com.dravador.musicat.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.theme2.ThemeAttrs;
import app.theme3.ThemeManager;

import androidx.core.content.ContextCompat;

import com.dravador.musicat.R;

public class CircleImageView extends AppCompatImageView {
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    public int bitmapHeight;
    public int bitmapWidth;
    /**
     * Bitmap the shader samples; it stays null when drawableToBitmap gives up, and then
     * setupShader leaves the paints and radii untouched.
     */
    public Bitmap image;
    public float borderRadius;
    public float imageRadius;
    public boolean initialized;
    /**
     * Set when setupShader runs before initialized is true, so the constructor knows to repeat the
     * setup once the border attributes are loaded.
     */
    public boolean pendingSetup;
    public ColorFilter colorFilter;
    public BitmapShader shader;
    public final RectF imageRect = new RectF();
    public final RectF viewRect = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();
    /**
     * 0xFF000000, opaque black, used until the styled attributes or onAttachedToWindow supply
     * another color.
     */
    public int borderColor = -16777216;
    public int borderWidth = 0;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.attrIds, 0, 0);
        // Index 1 of ThemeAttrs.attrIds is read as a pixel size and index 0 as a color, with 0 and
        // opaque black as the fallbacks.
        this.borderWidth = a.getDimensionPixelSize(1, 0);
        this.borderColor = a.getColor(0, -16777216);
        a.recycle();
        // Calls the superclass directly because this class's setScaleType override only validates
        // and never applies a value.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        this.initialized = true;
        // Any setup requested by the superclass constructor ran before borderWidth and borderColor
        // were read, so it is redone here with the real values.
        if (this.pendingSetup) {
            this.setupShader();
            this.pendingSetup = false;
        }
    }

    /**
     * Returns null for a null drawable, when no size is known yet, or when allocation runs out of
     * memory. A BitmapDrawable's
     * own bitmap is returned without a copy.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable == null) {
            return null;
        } else if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        } else {
            try {
                Bitmap e;
                if(drawable instanceof ColorDrawable) {
                    // A color drawable paints the same color everywhere, so one pixel is enough;
                    // the CLAMP shader spreads that pixel across the whole circle.
                    e = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    int bitmapWidth = drawable.getIntrinsicWidth();
                    int bitmapHeight = drawable.getIntrinsicHeight();
                    // Drawables with no intrinsic size report negative dimensions, so the view's
                    // own size is used instead.
                    if(bitmapWidth < 0 || bitmapHeight < 0) {
                        bitmapWidth = this.getWidth();
                        bitmapHeight = this.getHeight();
                    }
                    // Before the first layout the view size is 0, so this returns null;
                    // onSizeChanged later calls setupShader, but image is not rebuilt from the
                    // drawable at that point.
                    if(bitmapWidth <= 0 || bitmapHeight <= 0) {
                        return null;
                    }

                    e = Bitmap.createBitmap(bitmapWidth, bitmapHeight, BITMAP_CONFIG);
                }

                Canvas bitmap = new Canvas(e);
                // The bounds must match the bitmap, or the drawable would paint at its previous
                // bounds and leave part of the bitmap empty.
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(bitmap);
                return e;
            } catch (OutOfMemoryError error) {
                return null;
            }
        }
    }

    public final void setupShader() {
        if(!this.initialized) {
            // Only records the request; the constructor performs it after the attributes are read.
            this.pendingSetup = true;
        } else if(this.image != null) {
            this.shader = new BitmapShader(this.image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.imagePaint.setAntiAlias(true);
            this.imagePaint.setShader(this.shader);
            this.imagePaint.setColorFilter(this.colorFilter);
            // FILL makes the border a solid disc of borderRadius, and the smaller image disc drawn
            // over it leaves only a ring visible.
            this.borderPaint.setStyle(Paint.Style.FILL);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth((float)this.borderWidth);
            this.bitmapHeight = this.image.getHeight();
            this.bitmapWidth = this.image.getWidth();
            this.viewRect.set(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
            // Example: a 100x100 view with borderWidth 4 gives borderRadius (100-4)/2 = 48, while
            // imageRect spans 4..96, so imageRadius is 92/2 = 46, leaving a 2px ring.
            this.borderRadius = Math.min((this.viewRect.height() - (float)this.borderWidth) / 2.0F, (this.viewRect.width() - (float)this.borderWidth) / 2.0F);
            this.imageRect.set((float)this.borderWidth, (float)this.borderWidth, this.viewRect.width() - (float)this.borderWidth, this.viewRect.height() - (float)this.borderWidth);
            this.imageRadius = Math.min(this.imageRect.height() / 2.0F, this.imageRect.width() / 2.0F);
            // Resets the matrix to identity so the scale and translation below do not pile up on
            // top of earlier calls.
            this.shaderMatrix.set((Matrix)null);
            float scale;
            float dx = 0.0F;
            float dy = 0.0F;
            // Scale the bitmap so it covers the image rect and center it (center crop).
            if((float)this.bitmapWidth * this.imageRect.height() > this.imageRect.width() * (float)this.bitmapHeight) {
                scale = this.imageRect.height() / (float)this.bitmapHeight;
                // Example: a 200x100 bitmap in a 100x100 rect gives scale 1 and dx = (100-200)/2 =
                // -50, which centers the bitmap horizontally and crops 50px from each side.
                dx = (this.imageRect.width() - (float)this.bitmapWidth * scale) * 0.5F;
            } else {
                scale = this.imageRect.width() / (float)this.bitmapWidth;
                dy = (this.imageRect.height() - (float)this.bitmapHeight * scale) * 0.5F;
            }

            this.shaderMatrix.setScale(scale, scale);
            // Shader coordinates are view coordinates, so the offset includes borderWidth; the
            // +0.5 then int cast truncates toward zero, turning -50 into -49.
            this.shaderMatrix.postTranslate((float)((int)(dx + 0.5F) + this.borderWidth), (float)((int)(dy + 0.5F) + this.borderWidth));
            this.shader.setLocalMatrix(this.shaderMatrix);
            this.invalidate();
        }
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Always reports CENTER_CROP, because only that value can be set.
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!this.isInEditMode()) {
            // The border color follows whether the theme is dark, and it is reapplied every time
            // the view is attached; in edit mode the theme manager is not consulted.
            if(ThemeManager.getCyanea().isDark()) {
                this.setBorderColor(ContextCompat.getColor(this.getContext(), R.color.md_grey_900));
            } else {
                this.setBorderColor(ContextCompat.getColor(this.getContext(), R.color.md_grey_250));
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, not even the border.
        if(this.getDrawable() != null) {
            if(this.borderWidth != 0) {
                // The center uses integer division, so an odd size centers on the lower pixel,
                // e.g. width 101 gives 50.
                canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), this.borderRadius, this.borderPaint);
            }

            canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), this.imageRadius, this.imagePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Copies the measured width into the height, so the view is always square at its width.
        this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and matrix depend on the view size, so they are recomputed whenever the size
        // changes.
        this.setupShader();
    }

    public void setBorderColor(int borderColor) {
        // Only the paint color changes here, so an invalidate is enough and the shader is not
        // rebuilt.
        if(borderColor != this.borderColor) {
            this.borderColor = borderColor;
            this.borderPaint.setColor(this.borderColor);
            this.invalidate();
        }
    }

    public void setBorderWidth(int borderWidth) {
        if(borderWidth != this.borderWidth) {
            this.borderWidth = borderWidth;
            // The border width moves both radii and the image rect, so the whole setup has to be
            // redone.
            this.setupShader();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        // Stored here and applied to imagePaint by setupShader.
        this.colorFilter = cf;
        this.setupShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.image = bm;
        this.setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.image = this.drawableToBitmap(drawable);
        this.setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        // The superclass resolves the resource, so the bitmap is taken back from getDrawable.
        super.setImageResource(resId);
        this.image = this.drawableToBitmap(this.getDrawable());
        this.setupShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        this.image = this.drawableToBitmap(this.getDrawable());
        this.setupShader();
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if(scaleType != DEFAULT_SCALE_TYPE) {
            // Any other scale type throws; CENTER_CROP passes but is not applied again, because it
            // was already set in the constructor.
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", new Object[]{scaleType}));
        }
    }
}
