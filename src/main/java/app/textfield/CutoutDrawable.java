/*
 * Shape drawable that erases a rectangle from what it has drawn, leaving a transparent gap. The
 * cutout paint uses DST_OUT, so the filled rectangle removes existing pixels instead of painting
 * white. setCutout stores the rectangle and asks for a redraw only when it has changed. So that
 * the erase affects only this drawable, draw always works in a separate layer: a hardware layer on
 * the host view, or a saved canvas layer that is restored afterwards.
 */
package app.textfield;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import shape.ShapeAppearance;
import shape.ShapedDrawable;

public class CutoutDrawable extends ShapedDrawable {
    public final Paint cutoutPaint;

    public final RectF cutoutBounds;

    /**
     * Save count returned by saveLayer in draw and used there to restore. It is meaningful only
     * when the callback is not a View.
     */
    public int savedLayer;

    public CutoutDrawable() {
        this(null);
    }

    public CutoutDrawable(ShapeAppearance shapeAppearance) {
        // A null appearance falls back to a new default ShapeAppearance.
        super(shapeAppearance == null ? new ShapeAppearance() : shapeAppearance);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cutoutPaint = paint;
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.cutoutBounds = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable.Callback callback = getCallback();
        if (callback instanceof View) {
            View view = (View) callback;
            // Only set when it differs, because changing the layer type rebuilds the view's layer.
            if (view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } else {
            // Without a host view, draw into a full-canvas layer so the cutout only erases this
            // drawable's pixels. The older overload needs Canvas.ALL_SAVE_FLAG.
            this.savedLayer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null) : canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        super.draw(canvas);
        canvas.drawRect(this.cutoutBounds, this.cutoutPaint);
        // Checks the callback again so that only the branch that saved a layer restores one.
        if (!(getCallback() instanceof View)) {
            canvas.restoreToCount(this.savedLayer);
        }
    }

    public void setCutout(float left, float top, float right, float bottom) {
        // Exact float comparison means an unchanged rectangle causes no invalidate, and so no
        // extra draw pass.
        if (left != this.cutoutBounds.left || top != this.cutoutBounds.top || right != this.cutoutBounds.right || bottom != this.cutoutBounds.bottom) {
            this.cutoutBounds.set(left, top, right, bottom);
            invalidateSelf();
        }
    }

}
