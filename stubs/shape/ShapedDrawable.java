// Stand-in for Material Components' MaterialShapeDrawable, a library internal this fragment reaches.
package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShapedDrawable extends Drawable {
    public final ShapeAppearance shapeAppearance;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapedDrawable(ShapeAppearance shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
    }

    @Override
    public void draw(Canvas canvas) {
        // Fills the whole bounds as a plain rectangle. MaterialShapeDrawable instead draws a path
        // built from its shape appearance's corners.
        canvas.drawRect(getBounds(), fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
