/*
 * Paints the background behind a CaldeRix wheel and, optionally, a secondary scale of short tick
 * marks. thresholdSteps has two rows: focus-distance thresholds, and the step between marks at or
 * above each threshold. drawMiniScaleNew starts at a threshold chosen from the host's current
 * focus distance. It walks upward by the step for each range and draws every value the host
 * reports as in range. It stops at the first out-of-range value after one has been drawn, or once
 * the value passes the last threshold. The host converts values to linear deltas and then to pixel
 * offsets from the view's vertical centre.
 */
package calderix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.galdero.sonyviewfinderfree.R;

public class UnderlayView extends View {
    int viewHeight;
    int viewWidth;
    Context mContext;
    private boolean need4SecondaryScale = true;
    /**
     * With the defaults, marks step by 1 below 14, by 2 from 14, by 5 from 30 and by 10 from 90,
     * up to 300.
     */
    private float[][] thresholdSteps = {{7, 14, 30, 90, 300}, {+1, +2, +5, +10, +10}};
    private static final int FOCDIST_VALUES_ARRAY = 0;
    private static final int STEPS_VALUES_ARRAY = 1;
    int alignmentOfSecondaryScale; // CaldeRix.ALIGN_RIGHT aligns the secondary scale to the right
    private int backColor;
    CaldeRix hostView;

    public UnderlayView(Context context, CaldeRix hostActivity, int alignment) {
        super(context);

        alignmentOfSecondaryScale = alignment;
        mContext = context;
        backColor = mContext.getResources().getColor(R.color.calderixWheelBackground);
        hostView = hostActivity;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null || canvas.getHeight() < 1)
            return;

        canvas.drawColor(backColor);

        if (!need4SecondaryScale)
            return;

        // Drawing errors are swallowed so onDraw never throws; only missing resources print a
        // stack trace.
        try {
            drawMiniScaleNew(canvas);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    private void drawMiniScaleNew(Canvas canvas) {
        int nextSecondaryNum; // index of next unseen secondary scale number
        float nextSecondaryVal;
        boolean firstToShow = false;

        nextSecondaryNum = findHighestUnseenThresholdValueIndex(hostView.getCurrFocusDistance()); // leading (left) threshold
        nextSecondaryVal = getThresholdValue(nextSecondaryNum);

        // The last threshold is included. With the defaults, a value of exactly 300 is still
        // drawn.
        while (!(nextSecondaryVal > getThresholdLimit())) {
            // stop at the first mark out of range after visible ones were drawn
            if (!hostView.inRange(hostView.getLinearDeltaForScaleValue(nextSecondaryVal)) && firstToShow) {
                break;
            }

            // Values before the visible window are skipped without drawing until the first
            // in-range one.
            if (hostView.inRange(hostView.getLinearDeltaForScaleValue(nextSecondaryVal))) {
                firstToShow = true;
                drawSecondaryMark(canvas, hostView.getRealDeltaInPixels(hostView.getLinearDeltaForScaleValue(nextSecondaryVal)));
            }

            // next unseen
            nextSecondaryVal += getScaleStep(nextSecondaryVal);
        }

    }

    private void drawSecondaryMark(Canvas canvas, float realCoord) {
        int length;
        Paint paint_small_rect = new Paint();

        // paint
        paint_small_rect.setColor(mContext.getResources().getColor(R.color.calderixOneScaleColorSecondary));
        paint_small_rect.setStrokeWidth(2 * hostView.screenDensity);

        // size
        length = (int) (24 * hostView.screenDensity);
        int width = (int) (16 * hostView.screenDensity);

        // right coord
        if (alignmentOfSecondaryScale == CaldeRix.ALIGN_RIGHT)
            length = viewWidth - length - width;

        // Marks are placed at the view's vertical centre plus the pixel offset from the host.
        canvas.drawLine(length, viewHeight / 2 + realCoord, length + width, viewHeight / 2 + realCoord, paint_small_rect);
    }

    public float[][] getThresholdSteps() {
        return thresholdSteps;
    }

    /**
     * getScaleStep indexes the step row with threshold indices, so the step row must be at least
     * as long as the threshold row. The scans also assume the thresholds ascend.
     */
    public void setThresholdSteps(float[][] values) {
        thresholdSteps = values;
    }

    /**
     * @param i the id of the mark on secondary scale
     * @return threshold value of the i-th mark, or 0 if there is none
     */
    private float getThresholdValue(int i) {
        float value;
        try {
            // An index outside the threshold row yields 0.
            value = thresholdSteps[FOCDIST_VALUES_ARRAY][i];
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }

        return value;
    }

    private float getThresholdLimit() {
        return thresholdSteps[FOCDIST_VALUES_ARRAY][thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1];
    }

    private int findHighestUnseenThresholdValueIndex(float leftScaleBorder) {
        float val;
        // Scans from the highest threshold down and returns the first one below the given border
        // that is not in range, or 0 if none qualifies. For example, with a border of 50 and 30
        // off-screen, the result is index 2.
        for (int i = thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1; i > -1; i--) {
            val = thresholdSteps[FOCDIST_VALUES_ARRAY][i];
            if (leftScaleBorder > val) {
                // if unseen
                if (!hostView.inRange(hostView.getLinearDeltaForScaleValue(val)))
                    return i;
            }
        }
        return 0;
    }

    /**
     * @param i current scale value
     * @return step to the next secondary mark for the threshold range containing the value
     */
    private float getScaleStep(float i) {
        // Returns the step of the highest threshold at or below the value. For example, 45 falls
        // under 30, so the step is 5, and 300 gives 10.
        for (int a = thresholdSteps[FOCDIST_VALUES_ARRAY].length - 1; a > -1; a--) {
            if (!(i < thresholdSteps[FOCDIST_VALUES_ARRAY][a]))
                return thresholdSteps[STEPS_VALUES_ARRAY][a];
        }
        return 1;  // value below all thresholds
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public boolean isNeed4SecondaryScale() {
        return need4SecondaryScale;
    }

    public void setNeed4SecondaryScale(boolean need4SecondaryScale) {
        this.need4SecondaryScale = need4SecondaryScale;
    }
}
