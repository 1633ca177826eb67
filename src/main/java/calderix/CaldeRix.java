/*
 * Draws a vertical focus-distance scale wheel and drives it from touch. A pixel position on a
 * virtual ribbon is mapped to and from a focus distance by a ScaleCalculator. The constructor adds
 * an underlay view, this view and a pointer image to the given RelativeLayout. The pixel mapping
 * only holds once onSizeChanged has set ribbonHeight and rotationPitch from the view height. Drags
 * move the position directly, flings start a Handler-driven inertia loop, and sticky values pull
 * nearby positions onto marked distances with vibration feedback. Listener messages are posted
 * through a Handler so that only the newest of move, start and finish stays pending, and the
 * pointer's click handlers add or erase sticky marks.
 */
package calderix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.galdero.dev.magic_cinema_viewfinder_free.Global;
import net.galdero.sonyviewfinderfree.R;

/**
 * Implements the gesture callback, so GestureListener hands every recognized gesture to
 * OnGestureDetected.
 */
public class CaldeRix extends View implements GestureListener.OnGestureDetectedListener {

    private final String TAG = "CaldeRix";

    /**
     * Receives position updates; each callback runs later from a Handler post, not inside the
     * touch event that caused it.
     */
    public interface OnScaleMovedListener {
        void onScaleMoved(CaldeRix scale, float scaleValue);

        void onScaleStartedMove(CaldeRix scale);

        void onScaleFinishedMove(CaldeRix scale);
    }//====== OnScaleMovedListener ======

    /**
     * Implemented by the hosting context, which the constructor casts to it; notified at the end
     * of every onSizeChanged, after the pointer layout is set.
     */
    public interface onMainUIReady {
        void onMainUIReadyDetector();
    }//====== onMainUIReady ======

    /**
     * Implemented by the hosting context; called after each scroll step when
     * need4immediateCalculationAfterPointerMoved is set, including steps absorbed by a sticky
     * capture.
     */
    public interface additionalCalculationsCallback {
        void immediateCalculationAfterPointerMoved();
    }//====== additionalCalculationsCallback ======

    /**
     * Implemented by the hosting context; receives numeric message ids from lock toggling and
     * pointer clicks, and reports whether the pointer's first-use message is still due.
     */
    public interface generalMessageWindow {
        void generalMessageWindow(int whichMessage);

        boolean getNeverClickedYellowTriangle();
    }//====== generalMessageWindow ======

    /**
     * Selects whether pointer clicks edit sticky values and whether plus or minus pointer icons
     * are shown.
     */
    private boolean need4EditableList = true;

    /**
     * When false, setLocked ignores requests, so a long press still sends a message to the host
     * but the lock state never changes.
     */
    public boolean isLockable = true;

    /**
     * Pixels per dp; read from display metrics in the constructor and again in onSizeChanged, and
     * used for every dp to pixel conversion.
     */
    public  float screenDensity = 1;

    private OnScaleMovedListener onScaleMovedListener;

    private Context context;

    /**
     * Nearest distance on the scale; its offset is maxOffset, so it maps to pointer value
     * ribbonHeight, the bottom end of the ribbon.
     */
    private float minFocusDistance;

    /**
     * Farthest distance, or -1 for a scale that runs to infinity, in which case minOffset is 0.
     */
    private float maxFocusDistance;

    /**
     * Recomputed from currPointerValue by updateCurrFocusDistance after every pointer change, so
     * it carries the rounding to 0.001 applied there.
     */
    private float currFocusDistance;

    /**
     * Passed to every offset and distance conversion; its square configures the calculator once in
     * the constructor.
     */
    private float focalLength;

    /**
     * Scale offset of minFocusDistance, the largest offset on the ribbon.
     */
    private float maxOffset;

    /**
     * Scale offset of maxFocusDistance, or 0 for infinity; pointer value 0 corresponds to this
     * offset.
     */
    private float minOffset;

    /**
     * Pixels per unit of scale offset, set to ribbonHeight / (maxOffset - minOffset) in
     * onSizeChanged. Example: a ribbon of 6000 px and an offset span of 2 give 3000, so a value
     * 0.1 offset units from the current one is drawn 300 px from the centre line.
     */
    private float rotationPitch;

    final static public float STICKY_STRENGTH_STANDARD = 0.25f;

    final static public float STICKY_STRENGTH_WEAK = 0.12f;


    /**
     * Maps focus distances to scale offsets and back, and holds the list of scale values that act
     * as sticky marks; chosen by functionType in the constructor.
     */
    public ScaleCalculator mScaleCalc;

    /**
     * Decides when the current distance is near enough to a sticky value to be pulled onto it.
     */
    private StickyValues mStickyValues;

    private VibrationManager mVibrationManager;

    /**
     * Length of the virtual ribbon in pixels, set to fullScreenRollover times the view height in
     * onSizeChanged; currPointerValue is clamped to 0..ribbonHeight.
     */
    private int ribbonHeight;

    /**
     * Pixel position along the ribbon: 0 is the maxFocusDistance (or infinity) end and
     * ribbonHeight is the minFocusDistance end.
     */
    private float currPointerValue;

    /**
     * Pointer image; it is added to the layout last so it lies above the wheel and receives its
     * own clicks.
     */
    private ImageView pointer;

    /**
     * ALIGN_LEFT or ALIGN_RIGHT; mirrors the pointer padding, tick marks, digits and slider.
     */
    private int alignmentOfScale;

    final static public int ALIGN_LEFT = 5;

    final static public int ALIGN_RIGHT = 10;

    /**
     * True while the inertia loop runs; checkIfCapture stops the loop when a sticky value captures
     * the position.
     */
    private boolean autoScrollOn = false;

    /**
     * True between a start message and its finish message, so each is sent once per touch
     * sequence.
     */
    private  boolean scrollingFlagOn = false;

    /**
     * Result of the last checkIfCapture; suppresses repeated capture vibration while the position
     * stays stuck.
     */
    private boolean capturedAndStuck = false;

    /**
     * Pixels moved per inertia cycle; the sign gives the direction and the value decays toward 0.
     */
    private float autoScrollVerticalSpeed = 0;

    /**
     * Speed removed per inertia cycle; it is divided by screenDensity when applied, so at density
     * 2 it removes 2.5 px.
     */
    private float FRICTION_BRAKE_PITCH = 5;

    /**
     * One of the four FUNCTION_ constants; any other value leaves mScaleCalc unset, and the
     * constructor then fails at the latest at the first offset calculation.
     */
    private int functionType;

    /**
     * Function constants select the ScaleCalculator subclass in the constructor;
     * FUNCTION_REVERSED_MILD uses the base ScaleCalculator.
     */
    final static public int FUNCTION_REVERSED = 9;

    final static public int FUNCTION_REVERSED_MILD = 6;

    final static public int FUNCTION_LN = 12;

    final static public int FUNCTION_LINEAR = 3;

    /**
     * Ribbon length in view heights; with 6 the full distance range spans six screen heights of
     * scrolling.
     */
    final private int FULL_SCREENS_ROLLOVER = 6;

    private float fullScreenRollover = FULL_SCREENS_ROLLOVER;

    /**
     * When true, ticks are projected onto a cylinder by getRealDeltaInPixels and inRange instead
     * of spaced linearly.
     */
    private boolean roundKnob = false;

    /**
     * Angle in radians from the last round-knob getRealDeltaInPixels call; drawOneScale reads it,
     * so for each tick the two must be called in that order.
     */
    private float angleGlobal;

    /**
     * Set on any window focus change; the next onDraw re-places the pointer from currFocusDistance
     * and clears the flag.
     */
    private boolean windowGotFocus = false;


    /**
     * Reference to this view for use inside the anonymous runnables and dialog listeners.
     */
    CaldeRix self;

    /**
     * The pointer bitmap is used only for its height when centring the pointer; the radio bitmap
     * is the slider drawn at the side.
     */
    Bitmap scalePointerBitmap, scaleRadioBitmap;

    /**
     * View size in pixels from onSizeChanged; scaleHeight / 2 is the centre line on which the
     * current distance is drawn.
     */
    private int scaleWidth, scaleHeight, backColor;

    final public float SCALE_STROKE_WIDTH = 5;

    final public  float SECONDARY_SCALE_STROKE_WIDTH = 2;

    /**
     * Default dp layout values, copied into the adjustable fields below; drawOneScale converts the
     * fields to pixels on every draw.
     */
    final private int SCALE_POINTER_OFFSET_DP = 8;

    final public int LINE_OFFSET_DP = 24;

    final public int LINE_LENGTH_DP = 16;

    final public int DIGITS_OFFSET_DP = 8;

    /**
     * Tick stroke width in dp; the drawn width is kept at least 1 px.
     */
    public float scaleStrokeWidthDP = SCALE_STROKE_WIDTH;

     private  int scalePointerOffsetDP = SCALE_POINTER_OFFSET_DP;

   public int lineOffsetDP = LINE_OFFSET_DP;

    public int lineLengthDP = LINE_LENGTH_DP;

    public int digitsOffsetDP = DIGITS_OFFSET_DP;

     final static public int POINTER_UPPER_PADDING_DP = 12;//This is a manual estimation of height of empty space on top of the yellow triangle shape

    /**
     * The same context object is cast to all three host interfaces in the constructor.
     */
    private onMainUIReady mainUIReadyHost;

    private additionalCalculationsCallback calculationsHost;

    private generalMessageWindow messageWindowHost;

    /**
     * The slider is drawn by default; the auxiliary band only after
     * setNeed4AuxiliaryRangeDisplay(true).
     */
    private boolean need4Radio = true;

    private boolean need4AuxiliaryRangeDisplay = false;

    private float lowerAuxRangeLimit = 0;

    private float higherAuxRangeLimit = 0;

    /**
     * When set, every scroll step calls the host's immediateCalculationAfterPointerMoved.
     */
    private boolean need4immediateCalculationAfterPointerMoved = false;

    private boolean need4MainUIadjustmentWhenReady = false;

    private GestureDetector theGestureDetector;

    private boolean isLocked = false;

    /**
     * callBacksHandler queues listener messages and the no-move timer; autoVerticalScrollHandler
     * runs the inertia loop, so it can be cancelled apart from the messages.
     */
    Handler callBacksHandler, scaleDrawHandler, autoVerticalScrollHandler;


    //helpers for UI corrections :
    final int RADIO_PADDING = 16;


    /**
     * Posted 1 s after each drag step and removed by the next one, so it fires only after a second
     * without movement and then ends the scroll.
     */
    Runnable fireNoMoveDetected = new Runnable() {
        public void run() {
            indicateFinishScrolling();
        }
    };

    /**
     * Redraw request wrapped as a Runnable so it can be posted to a Handler.
     */
    Runnable drawScaleViewRunnable = new Runnable() {
        public void run() {
            drawScaleView();
        }
    };

    /**
     * Reads the distance when it runs, not when it is posted, so the listener gets the latest
     * value.
     */
    Runnable sendMoveMessage = new Runnable() {
        public void run() {
            onScaleMovedListener.onScaleMoved(self, getCurrFocusDistance());
        }
    };

    Runnable sendStartedMoveMessage = new Runnable() {
        public void run() {
            onScaleMovedListener.onScaleStartedMove(self);
        }
    };

    Runnable sendFinishedMoveMessage = new Runnable() {
        public void run() {
            onScaleMovedListener.onScaleFinishedMove(self);
        }
    };

    /**
     * One inertia step: move by the current speed, reduce the speed, redraw, then schedule itself
     * again.
     */
    Runnable autoVerticalScrollWorkingCycle = new Runnable() {
        public void run() {
            if (autoScrollVerticalSpeed != 0) {
                scrollCoordinates(autoScrollVerticalSpeed); //direct usage of the speed here because there is no GestureData available
                // Example at density 2: friction removes 2.5 px per step, so a speed of 20 reaches
                // 0 after 8 steps.
                autoScrollVerticalSpeed = slowerSpeed(autoScrollVerticalSpeed, FRICTION_BRAKE_PITCH / screenDensity);//slow down
                drawScaleView();

                // Once friction reaches zero the cycle stops and the finish message is sent if
                // scrolling was flagged.
                if (autoScrollVerticalSpeed == 0) stopAutoVerticalScroll();//immediately issue an extra stop of all activities in case the speed was slowed down to 0

                    // The delay shrinks as speed grows: 100 / |speed| ms, clamped to 10..100.
                    // Speed 5 gives 20 ms; speed 20 gives 5, raised to 10 ms. A speed below 1 in
                    // magnitude truncates to 0, the division throws, and the catch uses 100 ms.
                    int offset;
                    try {
                        offset = 100 / Math.abs((int) autoScrollVerticalSpeed);
                    } catch (ArithmeticException e) {
                        offset = 100; //in case it's too slow
                    }
                    if (offset < 10) {
                        offset = 10;
                    } else {
                        if (offset > 100) {
                            offset = 100;
                        }
                    }
                    autoVerticalScrollHandler.postDelayed(autoVerticalScrollWorkingCycle, offset); //adaptive speed to smoothen the function front

            }//if (..speed != 0)

        }
    };

    UnderlayView mUnderlayView;

    /**
     * The context must implement onMainUIReady, additionalCalculationsCallback and
     * generalMessageWindow, because it is cast to all three. rl receives three children in this
     * order: the underlay, this view and the pointer.
     */
    public CaldeRix(Context context, float minFocusDistance, float currFocusDistance, float maxFocusDistance, float focalLength,
                      RelativeLayout rl, int alignmentOfScale, int functionType) {

        super(context);

        this.alignmentOfScale = alignmentOfScale;
        this.functionType = functionType;

        // This check runs before minFocusDistance is assigned below, so it always sees 0 here and
        // only rejects a negative currFocusDistance.
        if (this.minFocusDistance < 0 || this.minFocusDistance > currFocusDistance)
            throw new IllegalArgumentException("CaldeRix Constructor: ERROR: minFocusDistance | currFocusDistance  = " + this.minFocusDistance + " | " + currFocusDistance);

        self = this;

        this.context = context;

        mainUIReadyHost = ((onMainUIReady) context);

        calculationsHost = ((additionalCalculationsCallback) context);

        messageWindowHost = ((generalMessageWindow) context);

        // Each calculator is built from the squared focal length; maxOffset and minOffset below
        // depend on this choice.
        switch (functionType) {

            case FUNCTION_LINEAR:
                mScaleCalc = new ScaleCalculatorLinear(focalLength * focalLength);
                break;

            case FUNCTION_LN:
                mScaleCalc = new ScaleCalculatorLn(focalLength * focalLength);
                break;

            case FUNCTION_REVERSED:
                mScaleCalc = new ScaleCalculatorReversed(focalLength * focalLength);
                break;

            case FUNCTION_REVERSED_MILD:
                mScaleCalc = new ScaleCalculator(focalLength * focalLength);
                break;
        }

        mStickyValues = new StickyValues(mScaleCalc);
        mStickyValues.enable();

        mVibrationManager = new VibrationManager(this.context);

        this.minFocusDistance = minFocusDistance;

        this.maxFocusDistance = maxFocusDistance;

        this.focalLength = focalLength;

        this.currFocusDistance = currFocusDistance;

        // Offset of the nearest distance; together with minOffset it sets the offset span that
        // onSizeChanged turns into rotationPitch.
        maxOffset = mScaleCalc.calculateScaleOffset(this.minFocusDistance, this.minFocusDistance, focalLength);

        // -1 marks a scale without a far limit; its end is offset 0, where drawScale places the
        // infinity mark.
        if (this.maxFocusDistance != -1) {
            minOffset = mScaleCalc.calculateScaleOffset(this.maxFocusDistance, this.minFocusDistance, focalLength);
        } else {
            minOffset = 0;
        }

        screenDensity = context.getResources().getDisplayMetrics().density;

        scalePointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale_pointer_left);

        scaleRadioBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio_sliding_box_icon);

        // Initial values only; onSizeChanged recomputes both from the view height before the
        // mapping is used for drawing.
        rotationPitch = 250000f;

        ribbonHeight = 2000;

        callBacksHandler = new Handler();

        scaleDrawHandler = new Handler();

        autoVerticalScrollHandler = new Handler();

        GestureListener mGestureListener = new GestureListener(this);

        theGestureDetector = new GestureDetector(context, mGestureListener);

        // The underlay is added before this view so it is drawn beneath it; it fills the layout
        // and takes no touches or focus.
        rl.addView(mUnderlayView = new UnderlayView(context, this, this.alignmentOfScale));

        ViewGroup.LayoutParams layoutParams = mUnderlayView.getLayoutParams();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        mUnderlayView.setLayoutParams(layoutParams);

        mUnderlayView.setClickable(false);

        mUnderlayView.setFocusable(false);

        mUnderlayView.invalidate();


        rl.addView(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lp.setMargins(0, 0, 0, 0);//setMargins(leftMargin, topMargin, rightMargin, bottomMargin)

        setLayoutParams(lp);

        setPadding(0, 0, 0, 0);//hack to reach forbidden corners

        setClickable(true);

        setFocusable(true);

        //the pointer widget :
        pointer = new ImageView(context);

        pointer.setImageResource(R.drawable.scale_pointer_left);//set default image

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);//wrap_content

        if (this.alignmentOfScale == ALIGN_LEFT) {
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Horizontal padding mirrors with alignment: scalePointerOffsetDP on the scale side
            // and 16 dp on the other, with POINTER_UPPER_PADDING_DP above and below.
            pointer.setPadding((int) (getScalePointerOffsetDP() * screenDensity), (int) (POINTER_UPPER_PADDING_DP * screenDensity),
                    (int) (16 * screenDensity), (int) (POINTER_UPPER_PADDING_DP * screenDensity));
        } else {
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pointer.setPadding((int) (16 * screenDensity), (int) (POINTER_UPPER_PADDING_DP * screenDensity), (int) (getScalePointerOffsetDP() * screenDensity),
                    (int) (POINTER_UPPER_PADDING_DP * screenDensity));
        }
        pointer.setLayoutParams(lp2);
        pointer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        //this is needed to actively select initial scale pointer icon:
        if (isNeed4EditableList()) {
            // Installs the pointer's click listeners; the flag starts true, so in the constructor
            // this branch always runs.
            setNeed4EditableList(true);
        }

        rl.addView(pointer); //don't forget to add 'pointer' at the very END of the rl because it has to be on top of any other view in order to react on touches!!

        invalidate(); //redraw the screen

        // Feeds every touch to the gesture detector and returns false, so the event still passes
        // on to the view's normal handling.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                theGestureDetector.onTouchEvent(event);//theGestureDetector is CaldeRix's custom gesture listener,
                // which is in business because there actually a complete overlay that occupies the whole space of sliding area:
                //it is necessary so the gestures will be calculated correctly for the whole sensitive area of the wheel.

                return false; //event consumed = true; event not consumed = false
            }
        });// setOnTouchListener(...


    }// endof CONSTRUCTOR

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * The lock is shown only by the underlay's background shade; while locked, OnGestureDetected
     * ignores drags and flings.
     */
    public void setLocked(boolean locked) {
        if (!isLockable) return;

        isLocked = locked;

        //switch active DARK LIGHT shade
        if (isLocked) {
            mUnderlayView.setBackColor(context.getResources().getColor(R.color.calderixWheelBackgroundLight));
        } else {
            mUnderlayView.setBackColor(context.getResources().getColor(R.color.calderixWheelBackground));
        }

        invalidate(); //redraw the screen

    }

    /**
     * Lets the host trigger the same vibration used for scale feedback.
     */
    public void doExternalVibrate() {
        mVibrationManager.doVibrate();
    }

    public void doExternalVibrate(int ms) {
        mVibrationManager.doVibrate(ms);
    }

    /**
     * Moves the pointer to an externally given distance and notifies the listener. Example: with
     * minOffset 0 and rotationPitch 3000, a distance whose offset is 1.5 lands at pixel 4500. A
     * distance of 0 is ignored; values beyond the ribbon ends are clamped with an overscroll
     * vibration.
     */
    public void setCurrentFocusDistance(float currFD) {

        if (currFD == 0) return;

        setCurrPointValue((mScaleCalc.calculateScaleOffset(currFD, minFocusDistance, focalLength)
                - minOffset) * rotationPitch //translate a real focus distance "currFD" to a corresponding scale's pointer position (stored in pixels) (getCurrPointerValue() returns it)
        );

        invalidate(); //redraw the screen
    }

    // OnScaleMovedListener interface management :
    public void setOnScaleMovedListener(OnScaleMovedListener onScaleMovedListener) {
        this.onScaleMovedListener = onScaleMovedListener;
    }

    @Override
    public void OnGestureDetected(GestureData gestureData) {

        // A long press toggles the lock and runs even while locked, so a locked wheel can still
        // be unlocked.
        if (gestureData.gestureType == GestureListener.LONG_PRESS) {//toggles the lock of the Wheel
            setLocked(!isLocked);
            if (isLocked) {
                messageWindowHost.generalMessageWindow(7702);
            } else {
                messageWindowHost.generalMessageWindow(7703);
            }
            return;
        }

        if (isLocked) {//don't forget to stop autoscroll too
            stopAutoVerticalScrollWithoutMessage();
            invalidate(); //redraw the screen
            return;
        }

        // A fling starts inertia, a drag moves directly, and a stop ends the touch.
        if (gestureData.gestureType == GestureListener.GESTURE_FLING_Y) {//start inertia scrolling
            // Any running inertia is cancelled without a finish message, so the new fling
            // continues the same scroll sequence.
            stopAutoVerticalScrollWithoutMessage();
            indicateStartScrollingMovement();
            startAutoVerticalScroll(gestureData);
        } else {
            if (gestureData.gestureType == GestureListener.GESTURE_SCROLL_Y) {//direct scrolling

                // Drag deltas are applied one to one in pixels, after cancelling any inertia.
                stopAutoVerticalScrollWithoutMessage();
                scrollCoordinates(gestureData);

                indicateStartScrollingMovement();

                invalidate(); //redraw the screen & sticky calculations

                callBacksHandler.removeCallbacks(fireNoMoveDetected);//reset the events timer every time user continuously touches the screen with a finger or stylus
                callBacksHandler.postDelayed(fireNoMoveDetected, 1000);//scrolling is finished automatically if no movement was registered during a period of 1 sec

            } else {
                // STOP_Y ends the sequence at once; other gesture types are ignored.
                if (gestureData.gestureType == GestureListener.STOP_Y) {
                    indicateFinishScrolling();
                }
            }
        }

    }

    /**
     * Sets up the pixel mapping and throws when the offset span is not positive, that is when the
     * nearest distance does not have the larger offset. Example: height 1000 with rollover 6 gives
     * a 6000 px ribbon, and a span of 2 then gives a pitch of 3000.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        scaleHeight = h;
        scaleWidth = w;

        screenDensity = context.getResources().getDisplayMetrics().density;

        ribbonHeight = (int) (fullScreenRollover * scaleHeight);

        float shiftLatitude = maxOffset - minOffset;

        if (!(shiftLatitude > 0))
            throw new IllegalArgumentException("CaldeRix Constructor: ERROR: shiftLatitude  = " + shiftLatitude + ", look into maxOffset, minOffset");

        rotationPitch = ribbonHeight / shiftLatitude;

        if (currFocusDistance < minFocusDistance) currFocusDistance = minFocusDistance;//hack to prevent scale to be positioned too far down

        // Re-derives the pointer position under the new pitch without sending a listener message.
        setCurrPointValueWithoutMessage((mScaleCalc.calculateScaleOffset(currFocusDistance, minFocusDistance, focalLength)
                - minOffset) * rotationPitch //translate a real focus distance "currFocusDistance" to a corresponding scale's pointer position (stored in pixels) (getCurrPointerValue() returns it)
        );

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (pointer.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Centres the pointer on the middle line: half the height minus half the bitmap height,
        // minus the padding above the triangle, plus 1.4 dp.
        params.topMargin = (int) ((scaleHeight / 2) - (scalePointerBitmap.getHeight() / 2) - POINTER_UPPER_PADDING_DP * screenDensity +
                screenDensity * 1.4f); //1.4dp is calculated to be an empirical visual bias correction
        pointer.setLayoutParams(params);

        // The host is told after every size change, not only the first one.
        mainUIReadyHost.onMainUIReadyDetector();

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The focus value is not checked, so both gaining and losing focus trigger the re-sync in
        // onDraw.
        windowGotFocus = true;
    }

    /**
     * Re-syncs the pointer position and pointer margin from currFocusDistance without changing the
     * size mapping or notifying the listener.
     */
    public void updateScaleAndPointer() {
        setCurrPointValueWithoutMessage((mScaleCalc.calculateScaleOffset(currFocusDistance, minFocusDistance, focalLength)
                - minOffset) * rotationPitch //translate a real focus distance "currFocusDistance" to a corresponding scale's pointer position (stored in pixels) (getCurrPointerValue() returns it)
        );

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (pointer.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = (int) ((scaleHeight / 2) - (scalePointerBitmap.getHeight() / 2) - POINTER_UPPER_PADDING_DP * screenDensity +
                screenDensity * 1.4f); //1.4dp is calculated to be an empirical visual bias correction
        pointer.setLayoutParams(params);
    }

    public float getCurrFocusDistance() {
        return currFocusDistance;
    }

    /**
     * Inverse of the forward mapping: pixels / rotationPitch + minOffset gives the scale offset,
     * which the calculator turns back into a distance. Example of the rounding: 1999.9996 becomes
     * 1999999.6, adding 5 rounds to 2000005, subtracting 5 gives 2000000, so 2000.0.
     */
    public void updateCurrFocusDistance() {
        //we use currPointerValue to get focus distance back from the scale in order
        // to get rid of mistakes like 1999, 2001 etc while on sticky values

        //the rounding to 1/1000 is applied here as well
        currFocusDistance = (Math.round(1000f * mScaleCalc.calculateFocusDistance(getCurrPointerValue() / rotationPitch + minOffset, getFocalLength()) + 5) - 5) / 1000f;
    }

    public float getCurrPointerValue() {
        return currPointerValue;
    }


    /**
     * Clamps to 0..ribbonHeight and vibrates: a tempered pulse when clamped at either end, the
     * plain pulse for a normal step. The distance is always recomputed, so ribbonHeight and
     * rotationPitch must already be set.
     */
    private void setCurrPointValueWithoutMessage(float currPointerValue) {
        if (currPointerValue < 0) {
            this.currPointerValue = 0;
            notifyOverscrollingUp();
        } else if (currPointerValue > ribbonHeight) {
            this.currPointerValue = ribbonHeight;
            notifyOverscrollingDown();
        } else {
            this.currPointerValue = currPointerValue;
            notifyKeepScrolling();
        }

        updateCurrFocusDistance();
    }

    /**
     * All three pending messages are removed before posting, so only the newest survives. On the
     * first drag step, for example, the move posted here is replaced by the start message that
     * indicateStartScrollingMovement posts right after.
     */
    private void setCurrPointValue(float currPointerValue) {
        setCurrPointValueWithoutMessage(currPointerValue);
        if (onScaleMovedListener != null) {

            callBacksHandler.removeCallbacks(sendStartedMoveMessage);
            callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
            callBacksHandler.removeCallbacks(sendMoveMessage);
            callBacksHandler.post(sendMoveMessage);
        }
    }

    private void setScrollingFlagOn() { //marks that scrolling is in course
        scrollingFlagOn = true;
    }

    private void setScrollingFlagOff() { //marks that no scrolling is in course
        scrollingFlagOn = false;
    }

    /**
     * Sends the start message only on the first call of a sequence; later calls do nothing until
     * indicateFinishScrolling clears the flag.
     */
    private void indicateStartScrollingMovement() {
        if (!scrollingFlagOn) {//send start message if needed
            setScrollingFlagOn();
            callBacksHandler.removeCallbacks(sendStartedMoveMessage);
            callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
            callBacksHandler.removeCallbacks(sendMoveMessage);
            callBacksHandler.post(sendStartedMoveMessage);
        }
    }

    /**
     * Ends a sequence once: clears the flag, cancels inertia and posts the finish message in place
     * of any pending message.
     */
    private void indicateFinishScrolling() {
        if (scrollingFlagOn) {//send finish scrolling message if needed
            setScrollingFlagOff();
            stopAutoVerticalScrollWithoutMessage();

            callBacksHandler.removeCallbacks(sendStartedMoveMessage);
            callBacksHandler.removeCallbacks(sendFinishedMoveMessage);
            callBacksHandler.removeCallbacks(sendMoveMessage);
            callBacksHandler.post(sendFinishedMoveMessage);
        }
    }

    /**
     * Speed is the gesture's deltaY divided by -200, so a deltaY of 4000 starts at -20 px per
     * step.
     */
    public void startAutoVerticalScroll(GestureData gestureData) {
        autoScrollOn = true;//start inertia scrolling
        autoScrollVerticalSpeed = -gestureData.deltaY / 200;
        //this manages stop inertia scroll:
        autoVerticalScrollHandler.post(autoVerticalScrollWorkingCycle);
    }

    /**
     * Unlike stopAutoVerticalScrollWithoutMessage, this leaves an already posted cycle queued;
     * with speed 0 that cycle does nothing.
     */
    public void stopAutoVerticalScroll() {
        autoScrollOn = false;//stop inertia scrolling
        autoScrollVerticalSpeed = 0;

        // Finish is sent only when a scroll was flagged.
        if (scrollingFlagOn)
            indicateFinishScrolling();
    }

    /**
     * Removes any queued cycle, so inertia stops at once and no finish message is sent; used when
     * a new gesture takes over.
     */
    public void stopAutoVerticalScrollWithoutMessage() {
        autoVerticalScrollHandler.removeCallbacks(autoVerticalScrollWorkingCycle);
        autoScrollOn = false;//stop inertia scrolling
        autoScrollVerticalSpeed = 0;

    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // Skips drawing before the view has a height.
        if (c == null || c.getHeight() < 1) return;

        //drawing mechanism
        try {
            if (need4AuxiliaryRangeDisplay) drawAuxiliaryRange(c);

            drawScale(c);

            // The gradient runs from the lighter start colour to fully transparent over the top 6
            // dp and is drawn after the ticks, so they fade under it.
            Paint gradPaint = new Paint();

            gradPaint.setShader(new LinearGradient(0, 0, 0, 6 * screenDensity,
                    context.getResources().getColor(R.color.calderixGradientStartLighter), 0, Shader.TileMode.CLAMP));
            c.drawPaint(gradPaint);

            if (need4Radio) drawRadio(c);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after drawing, so the slider drawn in this frame still uses the previous pointer
        // value.
        if (windowGotFocus) {
            updateScaleAndPointer();
            windowGotFocus = false;
        }

        // The underlay is redrawn on every frame of this view.
        mUnderlayView.invalidate();

    }// endof onDraw()

    /**
     * Shades the band from the centre line to the near and far limits, clipping each end at the
     * view edge and drawing its thin limit line only when that end is not clipped.
     */
    private void drawAuxiliaryRange(Canvas canvas) {

        float leftInset = ((float) (getScalePointerOffsetDP()) + 1) * screenDensity;
        float rightInset = 0;

        if (need4Radio) {
            rightInset = 16 * screenDensity + scaleRadioBitmap.getWidth();
        }

        Paint paint = new Paint();
        paint.setStrokeWidth(1.4f * screenDensity);

        boolean linesClipped = false;

        float lowerAuxRangeLimitLinear_temp = lowerAuxRangeLimit;

        // A near limit before the start of the scale is drawn at minFocusDistance, without a limit
        // line.
        if (lowerAuxRangeLimit < minFocusDistance) {
            lowerAuxRangeLimitLinear_temp = minFocusDistance;
            linesClipped = true;
        }

        float nearLimitScrollValue = 0;

        // The delta is in offset units relative to the current distance; a near limit outside the
        // visible range is drawn at the bottom edge, scaleHeight / 2 - 1 px below the centre.
        nearLimitScrollValue = getLinearDeltaForScaleValue(lowerAuxRangeLimitLinear_temp);

        if (inRange(nearLimitScrollValue)) {
            nearLimitScrollValue = getRealDeltaInPixels(nearLimitScrollValue);
        } else {
            nearLimitScrollValue = scaleHeight / 2 - 1;
            linesClipped = true;
        }

        //Draw zone between the center and the near limit
        paint.setColor(context.getResources().getColor(R.color.near_dof_color));
        canvas.drawRect(leftInset, scaleHeight / 2, scaleWidth - leftInset - rightInset, scaleHeight / 2 + nearLimitScrollValue, paint);


        //Draw near limit thin line
        if (!linesClipped) {
            canvas.drawLine(leftInset / 2, scaleHeight / 2 + nearLimitScrollValue, scaleWidth - leftInset / 2 - rightInset,
                    scaleHeight / 2 + nearLimitScrollValue, paint);
        }

        linesClipped = false;

        float farLimitScrollValue = 0;

        // A far limit of 0 or less means infinity, whose offset is 0, so that shade ends at the
        // infinity mark without a line.
        if (higherAuxRangeLimit > 0) {
            farLimitScrollValue = getLinearDeltaForScaleValue(higherAuxRangeLimit);
        } else {//no positive far limit, so the shade should lead to infinity
            farLimitScrollValue = getLinearDeltaForInfinity();
            linesClipped = true;
        }

        if (inRange(farLimitScrollValue)) {
            farLimitScrollValue = getRealDeltaInPixels(farLimitScrollValue);
        } else {
            // A far limit outside the visible range fills up to one pixel below the top edge.
            farLimitScrollValue = -scaleHeight / 2 + 1;
            linesClipped = true;
        }

        //Draw zone between the far limit and the center
        paint.setColor(context.getResources().getColor(R.color.far_dof_color));
        canvas.drawRect(leftInset, scaleHeight / 2 + farLimitScrollValue, scaleWidth - leftInset - rightInset, scaleHeight / 2, paint);

        //Draw far limit thin line if far limit is visible
        if (!linesClipped) {
            canvas.drawLine(leftInset / 2, scaleHeight / 2 + farLimitScrollValue, scaleWidth - leftInset / 2 - rightInset,
                    scaleHeight / 2 + farLimitScrollValue, paint);
        }
    }

    /**
     * Draws a vertical track and a slider placed by the pointer's share of the ribbon. Example:
     * height 1000, slider 60 px, padding 32 px and pointer 3000 of 6000 give (1000 - 60 - 64) *
     * 0.5 + 32 = 470.
     */
    private void drawRadio(Canvas canvas) {

        final float startRadioY = RADIO_PADDING * screenDensity;

        int radioHeight = scaleRadioBitmap.getHeight();
        int radioWidth = scaleRadioBitmap.getWidth();

        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.mild_black_overlay));
        paint.setStrokeWidth(2 * screenDensity);

        //Draw axis
        float verticalLineXdp;

        // The track sits on the side opposite the scale: near the left edge for ALIGN_RIGHT, and
        // mirrored to the right edge for ALIGN_LEFT.
        verticalLineXdp = startRadioY + radioWidth / 2;

        if (alignmentOfScale == ALIGN_LEFT) {
            verticalLineXdp = scaleWidth - verticalLineXdp;
        }

        canvas.drawLine(verticalLineXdp, radioHeight / 2 + startRadioY, verticalLineXdp,
                scaleHeight - radioHeight / 2 - startRadioY, paint);

        float startRadioX, startRadioY2;

        startRadioY2 = (scaleHeight - radioHeight - 2 * startRadioY) * getCurrPointerValue() / ribbonHeight
                + startRadioY;

        startRadioX = startRadioY;//this is just a convenient shortcut, not an error

        if (alignmentOfScale == ALIGN_LEFT) {
            startRadioX = getWidth() - radioWidth - 16 * screenDensity;
        }

        paint.setColor(Color.WHITE);
        canvas.drawBitmap(scaleRadioBitmap, startRadioX, startRadioY2, paint);


    }

    private void drawScaleView() {
        invalidate();
    }

    /**
     * Draws every scale value inside the visible range, plus the infinity mark, then picks the
     * pointer icon: minus when the distance sits exactly on a sticky value, plus otherwise, and
     * plain when editing is off.
     */
    private void drawScale(Canvas canvas) {

        if (getCurrPointerValue() != -1) {
            float realOffset = 0;
            int i = 0;
            boolean stickyMatched = false;

            while (i < mScaleCalc.getScaleValuesCount()) {
                realOffset = getLinearDeltaForScaleValue(mScaleCalc.getScaleValue(i));

                if (inRange(realOffset)) {
                    realOffset = getRealDeltaInPixels(realOffset);

                    // Being close enough only colours the tick; an exact match also switches the
                    // pointer to the erase icon.
                    boolean currentStickyMatched = mStickyValues.isCloseEnoughToScaleValue(getCurrFocusDistance(), i);
                    boolean currentStickyStuck = mScaleCalc.equalToStickyValue(getCurrFocusDistance(), i);

                    drawOneScale(canvas, realOffset, mScaleCalc.getNominalScaleValue(i), currentStickyMatched);
                    if (currentStickyStuck) stickyMatched = true;

                }

                i++;

            }//end of scale values loop

            //Generate infinity symbol:
            //Note: infinity symbol value is set to -1 and gets substituted into a symbol "∞" when drawOneScale() is actually called,
            // use '-1' instead of Float.POSITIVE_INFINITY to avoid conversion into "∞" at other places

            if (minOffset == 0) {//the scale reaches infinity

                realOffset = getLinearDeltaForInfinity();

                if (inRange(realOffset)) {
                    realOffset = getRealDeltaInPixels(realOffset);

                    drawOneScale(canvas, realOffset, -1, false);
                }

            }

            if (stickyMatched) {
                if (alignmentOfScale == ALIGN_LEFT) {
                    if (need4EditableList) {
                        pointer.setImageResource(R.drawable.scale_pointer_left_minus);
                    } else {
                        pointer.setImageResource(R.drawable.scale_pointer_left);
                    }
                } else {
                    if (need4EditableList) {
                        pointer.setImageResource(R.drawable.scale_pointer_right_minus);
                    } else {
                        pointer.setImageResource(R.drawable.scale_pointer_right);
                    }
                }
            } else {
                if (alignmentOfScale == ALIGN_LEFT) {
                    if (need4EditableList) {
                        pointer.setImageResource(R.drawable.scale_pointer_left_plus);
                    } else {
                        pointer.setImageResource(R.drawable.scale_pointer_left);
                    }
                } else {
                    if (need4EditableList) {
                        pointer.setImageResource(R.drawable.scale_pointer_right_plus);
                    } else {
                        pointer.setImageResource(R.drawable.scale_pointer_right);
                    }
                }
            }
        }

    }//endof drawScale

    /**
     * Tick and text positions come from the dp fields. Example at density 2: the tick runs from x
     * 48 to 80 and the digits start at 96; with ALIGN_RIGHT and width 500 the tick runs from 420
     * to 452 and the digits start at 304, leaving 50 dp for the text. Values print with at most
     * one decimal, such as 2.5 or 3, and -1 prints the infinity string.
     */
    private void drawOneScale(Canvas canvas, float realOffset, float nominalValue, boolean sticked) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        float textSize = context.getResources().getDimension(R.dimen.extra_large_size);

        paint.setTextSize(textSize);

        int color = sticked ? context.getResources().getColor(R.color.calderixOneScaleCapturedColor) :
                context.getResources().getColor(R.color.calderixOneScaleColor);

        paint.setColor(color);

        float scaleStrokeWidthDP_temp = this.scaleStrokeWidthDP * screenDensity;

        if (roundKnob) { //cos(angle) correction for round profile
            scaleStrokeWidthDP_temp = (float) (scaleStrokeWidthDP_temp * Math.cos(angleGlobal));//cos(angle)
        }

        if (scaleStrokeWidthDP_temp < 1) scaleStrokeWidthDP_temp = 1;//clipping to prevent missing strokes

        paint.setStrokeWidth(scaleStrokeWidthDP_temp);

        int lineOffset = (int) (this.lineOffsetDP * screenDensity);

        int lineLength = (int) (this.lineLengthDP * screenDensity);

        int digitsOffset = (int) ((this.lineOffsetDP + this.lineLengthDP + this.digitsOffsetDP) * screenDensity);

        if (alignmentOfScale == ALIGN_RIGHT) {

            lineOffset = scaleWidth - lineOffset - lineLength;

            digitsOffset = (int) (scaleWidth - ((this.lineOffsetDP + this.lineLengthDP + this.digitsOffsetDP + 50) * screenDensity));
        }

        //Scale lines:
        canvas.drawLine(lineOffset, scaleHeight / 2 + realOffset, lineOffset + lineLength, scaleHeight / 2 + realOffset, paint);

        //Scale values:

        String scaleValue = (nominalValue != -1) ? new DecimalFormat("####.#")
                .format(nominalValue) : context.getResources().getString(R.string.infinity_symbol);

        //textSize / 3 is an empirical vertical centering of the text on the line:
        canvas.drawText(scaleValue, digitsOffset, scaleHeight / 2 + realOffset + textSize / 3, paint);

    }//endof drawOneScale

    /**
     * Offset difference between a value and the current distance; multiplied by rotationPitch, it
     * is the pixel distance from the centre line, with positive values below it.
     */
    public synchronized float getLinearDeltaForScaleValue(float scaleValue) {
        return mScaleCalc.calculateScaleOffset(scaleValue, minFocusDistance, focalLength) -
                mScaleCalc.calculateScaleOffset(getCurrFocusDistance(), minFocusDistance, focalLength);

    }//endof getLinearDeltaForScaleValue

    /**
     * Infinity sits at offset 0, so its delta is just the negated current offset.
     */
    public float getLinearDeltaForInfinity() {
        return 0 - mScaleCalc.calculateScaleOffset(getCurrFocusDistance(), minFocusDistance, focalLength);

    }

    /**
     * Flat mode multiplies by rotationPitch. Round mode treats the pixel distance as arc length on
     * a cylinder of radius scaleHeight / 2: with height 1000 and 250 px, the angle is 0.5 rad and
     * the tick lands 500 * sin(0.5), about 240 px, from the centre.
     */
    public float getRealDeltaInPixels(float y) {
        if (roundKnob) {

            float scaledUpByRolloverValue = Math.abs(rotationPitch * y);

            angleGlobal = scaledUpByRolloverValue / (scaleHeight / 2); //we assume that angle is directly proportional with the scroll value

            float x = (float) ((scaleHeight / 2) * Math.sin(angleGlobal));

            if (y < 0) {
                return -x;
            }

            return x;
        } else {
            return y * rotationPitch;
        }
    }

    /**
     * Flat mode accepts pixel distances under half the height; round mode accepts arc lengths
     * under a quarter turn, an angle below pi/2, where sin still increases.
     */
    public boolean inRange(float y) {
        if (roundKnob) {

            double yy = Math.abs(rotationPitch * y);

            return yy < Math.PI * (scaleHeight / 2) / 2;
        }

        return Math.abs(rotationPitch * y) < scaleHeight / 2;
    }

    private void scrollCoordinates(GestureData gestureData) { //Unsophisticated version --
        // use ANY movement (measured in pixels) and translate it directly to the same amount of displacement

        float deltaLatitude = gestureData.deltaY;

        scrollCoordinates(deltaLatitude);

    }//endof scrollCoordinates()

    /**
     * Capture is checked before moving: while stuck, drags smaller than the hardness threshold are
     * absorbed, for example 10 px for hardness 0.25 at density 2. A larger drag moves the pointer,
     * and the second check may then snap the new position onto a nearby sticky value.
     */
    private void scrollCoordinates(float deltaLatitude) {

        if (checkIfCapture(deltaLatitude)) {

            if (need4immediateCalculationAfterPointerMoved) {
                calculationsHost.immediateCalculationAfterPointerMoved();
            }

            return;
        }

        if (deltaLatitude != 0) {
            setCurrPointValue(getCurrPointerValue() + deltaLatitude);
        }

        checkIfCapture(deltaLatitude);

        if (need4immediateCalculationAfterPointerMoved) {
            calculationsHost.immediateCalculationAfterPointerMoved();
        }
    }


    /**
     * Returns true and snaps to the sticky value when the distance is in its zone, close enough to
     * be captured, and the step is below hardness * 20 dp. It vibrates only on a new capture more
     * than 0.002 away from the value, so repeated calls while stuck stay silent.
     */
    private boolean checkIfCapture(float deltaLatitude) {

        if (this.mStickyValues.proximity(getCurrFocusDistance())) {//enter a magnetic zone

            if (this.mStickyValues.isCloseEnoughToBeCaptured(getCurrFocusDistance())) {

                if (Math.abs(deltaLatitude) < this.mStickyValues.getStickyHardnessFactor() * 20 * screenDensity) {

                    if (Math.abs(mStickyValues.getProximityValue() - getCurrFocusDistance()) > 0.002 && !capturedAndStuck) {
                        notifyStickyCaptured();//vibrates when it's stuck!
                    }

                    // Snapping goes through setCurrPointValue, so the listener gets a move message
                    // and the distance is recomputed from the snapped pixel value.
                    setCurrPointValue((mScaleCalc.calculateScaleOffset(this.mStickyValues.getProximityValue(), minFocusDistance, focalLength)
                            - minOffset) * rotationPitch);

                    // A fling that reaches a sticky value stops there and sends the finish
                    // message.
                    if (autoScrollOn) {
                        stopAutoVerticalScroll();
                    }

                    return capturedAndStuck = true;
                }
            }
        }

        return capturedAndStuck = false;

    }

    private void notifyStickyCaptured() {
        mVibrationManager.doVibrate(50);
    }

    private void notifyKeepScrolling() {
        mVibrationManager.doVibrate();
    }

    private void notifyOverscrollingUp() {
        mVibrationManager.doTemperedVibrate(25);
    }

    private void notifyOverscrollingDown() {
        mVibrationManager.doTemperedVibrate(25);
    }

    /**
     * Gets the focal length.
     *
     * @return the focal length to get
     */
    public float getFocalLength() {
        return focalLength;
    }

    /**
     * Sets the focal length.
     *
     * @param focalLength the focal length to set
     */
    public void setFocalLength(float focalLength) {
        // Does not move the pointer or rebuild the calculator; only later conversions use the new
        // value.
        this.focalLength = focalLength;
        invalidate(); //redraw the screen
    }

    @Override
    public void setBackgroundColor(int color) {
        mUnderlayView.setBackColor(color);
        invalidate(); //redraw the screen
    }

    public float getFullScreenRollover() {
        return fullScreenRollover;
    }

    /**
     * Takes effect at the next onSizeChanged, where ribbonHeight is derived from it.
     */
    public void setFullScreenRollover(float fullScreenRollover) {
        this.fullScreenRollover = fullScreenRollover;
        invalidate(); //redraw the screen
    }

    public void setNeed4SecondaryScale(boolean need4SecondaryScale) {
        mUnderlayView.setNeed4SecondaryScale(need4SecondaryScale);
        invalidate(); //redraw the screen
    }

    /**
     * The factor scales the drag threshold in checkIfCapture (factor * 20 dp) and is passed on to
     * StickyValues.
     */
    public void setStickyHardnessFactor(float stickyHardnessFactor) {
        mStickyValues.setStickyHardnessFactor(stickyHardnessFactor);
    }

    public void setThresholdSteps(float[][] thresholdSteps) {
        mUnderlayView.setThresholdSteps(thresholdSteps);
        invalidate(); //redraw the screen
    }

    public int getScalePointerOffsetDP() {
        return scalePointerOffsetDP;
    }

    /**
     * Layout setters here do not redraw; the values are read on the next draw. The pointer's
     * padding uses scalePointerOffsetDP only once, in the constructor.
     */
    public void setScalePointerOffsetDP(int scalePointerOffsetDP) {
        this.scalePointerOffsetDP = scalePointerOffsetDP;
    }

    public int getLineOffsetDP() {
        return lineOffsetDP;
    }

    public void setLineOffsetDP(int lineOffsetDP) {
        this.lineOffsetDP = lineOffsetDP;
    }

    public int getLineLengthDP() {
        return lineLengthDP;
    }

    public void setLineLengthDP(int lineLengthDP) {
        this.lineLengthDP = lineLengthDP;
    }

    public int getDigitsOffsetDP() {
        return digitsOffsetDP;
    }

    public void setDigitsOffsetDP(int digitsOffsetDP) {
        this.digitsOffsetDP = digitsOffsetDP;
    }

    public boolean isNeed4EditableList() {
        return need4EditableList;
    }

    /**
     * When editing, a tap or a long press runs processEditStickyValue, depending on
     * Global.global_pref_long_click_edit_sticky. Until the host reports the pointer as clicked,
     * both show the host's first-use message instead. When not editing, the replacement listeners
     * do nothing and the long press is left unconsumed.
     */
    public void setNeed4EditableList(boolean need4EditableList) {
        if (this.need4EditableList != need4EditableList) this.need4EditableList = need4EditableList;

        if (need4EditableList) {

            this.pointer.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    if (messageWindowHost.getNeverClickedYellowTriangle()) {
                        messageWindowHost.generalMessageWindow(7701);//we rely on host to do the job of taking window value variable
                        return true;
                    }

                    if (Global.global_pref_long_click_edit_sticky) {
                        processEditStickyValue();
                        invalidate(); //redraw the screen
                    }

                    return true;
                }

            }); //end of OnLongClickListener();

            this.pointer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (messageWindowHost.getNeverClickedYellowTriangle()) {
                        messageWindowHost.generalMessageWindow(7701);//we rely on host to do the job of taking window value variable
                        return;
                    }

                    if (!Global.global_pref_long_click_edit_sticky) {
                        processEditStickyValue();
                        invalidate(); //redraw the screen
                    }
                }

            }); //end of OnClickListener();


        } else {

            this.pointer.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }

            }); //end of OnLongClickListener();

            this.pointer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    return;
                }

            }); //end of OnClickListener();
        }

        invalidate(); //redraw the screen

    }//endof setNeed4EditableList()


    /**
     * Toggles a sticky value at the current distance, truncated to whole units. It erases the
     * value when the distance is a sticky value; otherwise it adds one unless that integer is
     * already listed or there is no room. Confirmation dialogs appear when
     * Global.global_pref_prompt_when_editing is set.
     */
    public void processEditStickyValue() { //called from the pointer's click listeners when need4EditableList is set to true

        //Переключить состояние активности надписи:
        if (mScaleCalc.isStickyValue(getCurrFocusDistance())) { //если текущий стики - надо удалить

            if (Global.global_pref_prompt_when_editing) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.MyDialog);
                dialog.setTitle(context.getString(R.string.erase_sticky_header));
                dialog.setMessage(context.getString(R.string.this_will_erase_sticky) + (int) (getCurrFocusDistance()) + " " +
                        context.getString(R.string.mm));
                dialog.setNegativeButton(context.getString(R.string.cancel_option), null);
                dialog.setPositiveButton(context.getString(R.string.ok_option), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogin, int id) {
                        // The index is looked up when OK is pressed, using the distance at that
                        // moment.
                        int temporaryIndex = mScaleCalc.whichStickyValue(getCurrFocusDistance());
                        mScaleCalc.eraseStickyValue(temporaryIndex);

                        self.invalidate();//redraw screen
                    }//end of onClick

                });
                dialog.show();
            } else {
                int temporaryIndex = mScaleCalc.whichStickyValue(getCurrFocusDistance());
                mScaleCalc.eraseStickyValue(temporaryIndex);
                self.invalidate();//redraw screen
            }
        } else {

            if ((int) getCurrFocusDistance() == 14) {
                Log.d("", "");
            }

            // Checks the truncated integer, so a distance of 2000.4 counts as the existing 2000
            // and is not added again.
            if (mScaleCalc.indexOf((int) getCurrFocusDistance()) != -1) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.MyDialog);
                dialog.setTitle(context.getString(R.string.there_is_already));
                dialog.setMessage(context.getString(R.string.there_is_sticky_text) + (int) (getCurrFocusDistance()) + context.getString(R.string.mm_on_wheel));
                dialog.setPositiveButton(context.getString(R.string.ok_option), null);

                dialog.show();


            } else {
                if (!mScaleCalc.isRoomForNewValue()) { //not enough room

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.MyDialog);
                    dialog.setTitle(context.getString(R.string.no_room_title));
                    dialog.setMessage(context.getString(R.string.maximum_naumber_of_sticky));
                    dialog.setPositiveButton(context.getString(R.string.ok_option), null);

                    dialog.show();

                } else {
                    //если текущий стики не стики - надо добавить

                    if (Global.global_pref_prompt_when_editing) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.MyDialog);
                        dialog.setTitle(context.getString(R.string.add_new_sticky_title));
                        dialog.setMessage(context.getString(R.string.this_will_add_new_sticky) + (int) (getCurrFocusDistance()) +
                                context.getString(R.string.on_the_wheel));
                        dialog.setNegativeButton(context.getString(R.string.cancel_option), null);
                        dialog.setPositiveButton(context.getString(R.string.ok_option), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogin, int id) {

                                // Insertion keeps the list ordered: the returned index is the
                                // element the new value follows; -1 puts it first and the last
                                // index appends it.
                                int temporaryIndex = mScaleCalc.firstLesserElement(getCurrFocusDistance());

                                if (temporaryIndex == -1) {
                                    mScaleCalc.addElement(0, (int) getCurrFocusDistance());//start of line
                                } else if (temporaryIndex == mScaleCalc.getScaleValuesCount() - 1) {
                                    mScaleCalc.addElement((int) getCurrFocusDistance());//end of line
                                } else {
                                    mScaleCalc.addElement(temporaryIndex + 1, (int) getCurrFocusDistance());//fill middle of the line
                                }

                                self.invalidate();//redraw screen
                            }//end of onClick

                        });
                        dialog.show();

                    } else {
                        int temporaryIndex = mScaleCalc.firstLesserElement(getCurrFocusDistance());

                        if (temporaryIndex == -1) {
                            mScaleCalc.addElement(0, (int) getCurrFocusDistance());//start of line
                        } else if (temporaryIndex == mScaleCalc.getScaleValuesCount() - 1) {
                            mScaleCalc.addElement((int) getCurrFocusDistance());//end of line
                        } else {
                            mScaleCalc.addElement(temporaryIndex + 1, (int) getCurrFocusDistance());//fill middle of the line
                        }

                        self.invalidate();//redraw screen

                    }

                }
            }
        }//else of if

    }//endof processEditStickyValue

    public boolean isNeed4AuxiliaryRangeDisplay() {
        return need4AuxiliaryRangeDisplay;
    }

    public void setNeed4AuxiliaryRangeDisplay(boolean need4AuxiliaryRangeDisplay) {
        this.need4AuxiliaryRangeDisplay = need4AuxiliaryRangeDisplay;
    }

    //Methods dealing with auxiliary features

    /**
     * Sets the limits of the auxiliary range.
     *
     * @param lowerLimit  the near limit
     * @param higherLimit the far limit, not positive for infinity
     */

    public void setAuxiliaryRange(float lowerLimit, float higherLimit) {
        // Limits are only stored; the band appears on the next draw if
        // setNeed4AuxiliaryRangeDisplay(true) was called.
        this.lowerAuxRangeLimit = lowerLimit;
        this.higherAuxRangeLimit = higherLimit;
    }

    public void setNeed4immediateCalculationAfterPointerMoved(boolean need4CallbackAfterPointerMoved) {
        this.need4immediateCalculationAfterPointerMoved = need4CallbackAfterPointerMoved;
    }

    public void setAlternativeArray(ArrayList<Float> alternArr) {
        // Alternative-mode calls pass through to the calculator, which owns the scale value lists;
        // the view is not redrawn here.
        mScaleCalc.setAlternativeArray(alternArr);
    }

    public void disableAlternativeMode() {
        mScaleCalc.disableAlternativeMode();
    }

    public void enableAlternativeMode(float userScaleValueLimit) {
        mScaleCalc.enableAlternativeMode(userScaleValueLimit);
    }

    public void initiateDisabledAlternativeMode() {
        mScaleCalc.initiateDisabledAlternativeMode();
    }

    public float getScaleStrokeWidthDP() {
        return scaleStrokeWidthDP;
    }

    public void setScaleStrokeWidthDP(float scaleStrokeWidthDP) {
        this.scaleStrokeWidthDP = scaleStrokeWidthDP;
    }

    public boolean isNeed4MainUIadjustmentWhenReady() {
        return need4MainUIadjustmentWhenReady;
    }

    public void setNeed4MainUIadjustmentWhenReady(boolean need4MainUIadjustmentWhenReady) {
        this.need4MainUIadjustmentWhenReady = need4MainUIadjustmentWhenReady;
    }

    public boolean isNeed4Radio() {
        return need4Radio;
    }

    public void setNeed4Radio(boolean need4radio) {
        this.need4Radio = need4radio;
    }

    //math functions
    private float slowerSpeed(float v, float decelerationV) {
        // Moves v toward zero by decelerationV without crossing it: 3 with 5 gives 0, and -8 with
        // 2.5 gives -5.5. A v of 0 takes the else branch and stays 0.
        float result = 0;

        if (v > 0) {

            result = v  - decelerationV;

            if (result < 0) {
                result = 0;
            }

        } else {

            result = v + decelerationV;

            if (result > 0) {
                result = 0;
            }
        }

        return result;
    }


}//============ end of CaldeRix ===================================
