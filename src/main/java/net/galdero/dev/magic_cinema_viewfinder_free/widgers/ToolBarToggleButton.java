package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import net.galdero.dev.magic_cinema_viewfinder_free.R;

/**
 * Image button with an on/off flag of its own, separate from the View pressed state. toggleVisual
 * flips the flag and sets the background: the accent color when on, the toolbar selector drawable
 * when off. isActivated returns this flag.
 */
public class ToolBarToggleButton extends AppCompatImageButton {

    private boolean isPressed = false;
    Context mContext;
    public ToolBarToggleButton(Context context) {
        this(context, null);
    }

    public ToolBarToggleButton(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public ToolBarToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Returns the new state after flipping, so the caller can act on it directly.
     */
    public boolean toggleVisual() {
        if (isPressed == true)
            setStatePressed(false);
        else
            setStatePressed(true);
        return isPressed;
    }

    private void setStatePressed(boolean pressed) {
        isPressed = pressed;
        setAppropriateBack();
    }

    private void setAppropriateBack() {
        if (isPressed == true)
            setBackgroundColor(mContext.getResources().getColor(R.color.accentColor2));
        else
            setBackgroundResource(R.drawable.toolbar_button_selector);
        invalidate();
    }

    /**
     * Overridden so callers that ask isActivated get the toggle flag, not the View activated
     * state.
     */
    @Override
    public boolean isActivated() {
        return isPressed;
    }
}
