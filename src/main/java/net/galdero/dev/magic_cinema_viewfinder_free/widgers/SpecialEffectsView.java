/*
 * Draws composition guide lines over its area, inset by the given margins: two pairs of lines at
 * thirds, two pairs near the golden ratio, or a 10 x 5 grid. setMode chooses the pattern, and mode
 * 0 turns drawing off. Step sizes come from the size saved in onSizeChanged, while the helper
 * methods place end points from the canvas size.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpecialEffectsView extends View {
    private int width;

    private int height = 0;
    private int xMargin;
    private int yMargin;
    /**
     * One past the highest valid mode, so setMode accepts 0 to 3.
     */
    private static final int MODE_END = 4;

    public static final int SPECIAL_EFFECTS_MODE_THIRDS = 1;
    public static final int SPECIAL_EFFECTS_MODE_GOLDEN_RULE = 2;
    public static final int SPECIAL_EFFECTS_MODE_10_x_5 = 3;

    /**
     * ARGB values given to Paint.setColor; setStrongColor switches between them.
     */
    private final int mildColor = 0x66666666;
    private final int strongColor = 0x80D76B12;
    private int color = mildColor;

    private boolean isActive = false;
    private int mode = SPECIAL_EFFECTS_MODE_GOLDEN_RULE;

    public SpecialEffectsView(Context context) {
        super(context);
    }

    public SpecialEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrongColor(boolean useStrongColor) {
        if (useStrongColor)
            color = strongColor;
        else
            color = mildColor;
    }

    public void setMargins(int x, int y) {
        xMargin = x;
        yMargin = y;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Mode 0 is allowed and only clears isActive, so onDraw returns before reaching its mode-0
     * check.
     */
    public void setMode(int mode) {
        if (mode < 0 || mode >= MODE_END)
            throw new IllegalArgumentException("Mode in SpecialEffects cannot be " + mode);
        this.mode = mode;
        isActive = mode != 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isActive)
            return;
        if (canvas == null || canvas.getHeight() < 1) {
            return;
        }
        if (mode == 0)
            throw new IllegalArgumentException("Mode = 0" );
        setVisibility(VISIBLE);
        Paint p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(2);
        // With width 1000 and xMargin 50, the step is 900 / 3 = 300, so the vertical lines fall at
        // x = 350 and x = 650.
        if (mode == SPECIAL_EFFECTS_MODE_THIRDS)
            drawDoubleCross(canvas, xMargin, yMargin, (width - 2*xMargin) / 3, (height - 2*yMargin) / 3, p);

        if (mode == SPECIAL_EFFECTS_MODE_GOLDEN_RULE) {
            // Each line sits 62% of the inner span from one edge, which mirrors to 38% from the
            // other. With an inner width of 900, the step is 558, so lines fall at 608 and 392.
            double gr_coeff = 0.62;
            drawDoubleCross(canvas, xMargin, yMargin, (int)((width - 2*xMargin) * gr_coeff),
                    (int)((height - 2*yMargin) * gr_coeff), p);
        }
        if (mode == SPECIAL_EFFECTS_MODE_10_x_5) {
            // Nine vertical and four horizontal lines divide the inner area into 10 by 5 cells.
            // With xMargin 50 and an inner width of 900, the vertical lines fall at 140, 230 and
            // so on up to 860.
            drawMultipleCross(canvas, xMargin, yMargin, (width - 2*xMargin) / 10, (height - 2*yMargin) / 5, p,
                    9, 4);
        }
    }

    private static void drawMultipleCross(Canvas canvas, int xMargin, int yMargin, int stepX, int stepY, Paint p, int numberOfPoints_x, int numberOfPoints_y) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int xCurrent = xMargin;
        for (int i = 0; i < numberOfPoints_x; i++) {
            xCurrent += stepX;
            canvas.drawLine(xCurrent, yMargin, xCurrent, height - yMargin, p);
        }
        int yCurrent = yMargin;
        for (int i = 0; i < numberOfPoints_y; i++) {
            yCurrent += stepY;
            canvas.drawLine(xMargin, yCurrent, width - xMargin, yCurrent, p);
        }
    }

    /**
     * Each step is measured from both sides, giving two vertical and two horizontal lines that
     * mirror about the center.
     */
    private static void drawDoubleCross(Canvas canvas, int xMargin, int yMargin, int stepX, int stepY, Paint p) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawLine(xMargin + stepX, yMargin, xMargin + stepX, height - yMargin, p);
        canvas.drawLine(width - xMargin - stepX, yMargin, width - xMargin - stepX, height - yMargin, p);

        canvas.drawLine(xMargin, yMargin + stepY, width - xMargin, yMargin + stepY, p);
        canvas.drawLine(xMargin, height - yMargin - stepY, width - xMargin, height - yMargin - stepY, p);
    }
}
