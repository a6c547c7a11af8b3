package com.rallador.grimorio5e.spells.spellscreen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Bullet for list items: a filled circle of bulletRadius pixels, followed by gapWidth pixels
 * before the text. The circle is centred on the text of the first line rather than on the whole
 * line, so extra line spacing does not push it down. A color of 0 draws it in the text colour.
 */
public class ImprovedBulletSpan implements LeadingMarginSpan {

    private final int bulletRadius;
    private final int gapWidth;
    private final int color;

    public ImprovedBulletSpan(int bulletRadius, int gapWidth, int color) {
        this.bulletRadius = bulletRadius;
        this.gapWidth = gapWidth;
        this.color = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 2 * bulletRadius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        // Only the line where the span starts gets a bullet; wrapped lines keep just the margin.
        if (((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        Paint.Style oldStyle = paint.getStyle();
        int oldColor = paint.getColor();
        if (color != 0) {
            paint.setColor(color);
        }
        paint.setStyle(Paint.Style.FILL);
        // ascent is negative, so this is the middle between the top of the glyphs and the bottom
        // of the descenders.
        float centerY = baseline + (paint.ascent() + paint.descent()) / 2f;
        canvas.drawCircle(x + dir * bulletRadius, centerY, bulletRadius, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
