/*
 * Draws a bitmap as a rounded rectangle by filling that shape with an antialiased paint whose
 * shader is the bitmap itself.
 */
package com.fenvenia.pitchlab.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RoundedCornersDrawable extends BitmapDrawable {

    private final Paint paint;
    private final BitmapShader bitmapShader;
    private final RectF rect;
    private final float borderRadius;

    public RoundedCornersDrawable(Bitmap bitmap) {
        super(bitmap);
        bitmapShader = new BitmapShader(getBitmap(), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Bitmap drawableBitmap = getBitmap();
        paint = getPaint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        int width = drawableBitmap.getWidth();
        int height = drawableBitmap.getHeight();
        rect = new RectF(0, 0, width, height);
        // The corner radius is 15% of the shorter side; for example, a 200×100 bitmap gets 0.15 ×
        // 100 = 15 px.
        borderRadius = 0.15F * Math.min(width, height);

    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle starts at 0,0 and has the bitmap's own size, so drawing ignores the
        // drawable's bounds.
        canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
    }

}
