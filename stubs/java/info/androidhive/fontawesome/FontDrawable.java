// Stand-in for the FontAwesome drawable library (info.androidhive.fontawesome, served by no registry here):
// called members only. It draws the string resource's glyph centred in its bounds.
package info.androidhive.fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class FontDrawable extends Drawable {

    private final String glyph;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public FontDrawable(Context context, int stringRes, boolean solid, boolean brand) {
        glyph = context.getString(stringRes);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        // Here the brand flag is ignored and solid only picks the platform's bold default
        // typeface, unlike the library, which draws the glyph in its bundled Font Awesome solid,
        // regular or brands font.
        paint.setTypeface(solid ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        setTextSize(20);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * density);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) paint.getTextSize();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) paint.getTextSize();
    }

    @Override
    public void draw(Canvas canvas) {
        float y = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(glyph, getBounds().exactCenterX(), y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
