/*
 * Paints nothing until its parent, which must be a ZXingScannerViewNew, returns a framing rect.
 * Each onDraw then reads colours and sizes from resources and paints the mask, the corner marks
 * and the laser, in that order, with one shared Paint.
 */
package com.torravio.zxinglib.ScanView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torravio.zxinglib.R;

/**
 * Draws the scanner's view finder over the preview: a mask outside the detect rect, a border at
 * its four corners and a laser line across its middle.
 */
public class ViewFinderView extends View {

    private final Paint paint = new Paint();

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = ((ZXingScannerViewNew) getParent()).getFramingRect();
        if (r == null) {
            return;
        }
        Resources res = getResources();
        int width = getWidth();
        paint.setColor(res.getColor(R.color.viewfinder_mask));
        // Four mask strips: full-width bands above and below the rect, then side pieces only
        // between its top and bottom, so no area is painted twice.
        canvas.drawRect(0, 0, width, r.top, paint);
        canvas.drawRect(0, r.bottom, width, getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, width, r.bottom, paint);

        int w = res.getInteger(R.integer.viewfinder_border_width);
        int len = res.getInteger(R.integer.viewfinder_border_length);
        paint.setColor(res.getColor(R.color.viewfinder_border));
        // Each corner gets two bars, one horizontal len by w and one vertical w by len; with len
        // 40 and w 6 the top-left corner covers 40x6 and 6x40 px from (left, top).
        canvas.drawRect(r.left, r.top, r.left + len, r.top + w, paint);
        canvas.drawRect(r.left, r.top, r.left + w, r.top + len, paint);
        canvas.drawRect(r.right - len, r.top, r.right, r.top + w, paint);
        canvas.drawRect(r.right - w, r.top, r.right, r.top + len, paint);
        canvas.drawRect(r.left, r.bottom - w, r.left + len, r.bottom, paint);
        canvas.drawRect(r.left, r.bottom - len, r.left + w, r.bottom, paint);
        canvas.drawRect(r.right - len, r.bottom - w, r.right, r.bottom, paint);
        canvas.drawRect(r.right - w, r.bottom - len, r.right, r.bottom, paint);

        paint.setColor(res.getColor(R.color.viewfinder_laser));
        // A 2 px line through the vertical centre, inset by w so it stays inside the corner marks.
        canvas.drawRect(r.left + w, r.centerY() - 1, r.right - w, r.centerY() + 1, paint);
    }
}
