/*
 * Static helpers that build alpha-fade AnimationSets and run blink sequences by posting timed
 * runnables on the target view. The fade-out and fade-in sets last BLINK_HALF_DURATION each and
 * are cached for the last view passed in. The blackout set is cached once, together with its view
 * and callback. Sets are created from a context read when the class loads; if it is null, every
 * getter returns null. clean() drops the cached sets so the next getter call rebuilds them.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class MyAnimations {

	/**
	 * Read once when the class initializes. If the application context is not set by then, the
	 * getters keep returning null unless this field is reassigned.
	 */
	static Context context = Application.mApplicationContext;
	/**
	 * Written only while the blackout set is being built, so the cb passed to later calls is
	 * ignored until clean() runs.
	 */
	private static Runnable callback;
	
	private static AnimationSet blackout = null;
	
	/**
	 * Builds a 600 ms fade from 1 to 0 on the first call and returns the same set afterwards. The
	 * listener keeps the first rootContainer, making it visible at the start and invisible at the
	 * end before running the callback.
	 */
	public static AnimationSet getBlackOutAnimation(final View rootContainer, Runnable cb) {
		if (blackout == null) {
			if (context==null)
			return null;
			
	    	MyAnimations.callback = cb;
			
			blackout = new AnimationSet(context, null);
			AlphaAnimation animation1 = new AlphaAnimation(1.f, 0.0f);
			blackout.addAnimation(animation1);
	        blackout.setDuration(600);
	        blackout.setAnimationListener(new Animation.AnimationListener() {
	            public void onAnimationEnd(Animation animation) {
	            	if (rootContainer!=null)
	            		rootContainer.setVisibility(View.INVISIBLE);
                    if (callback !=null) {
                        callback.run();
                    }
	            }

	            public void onAnimationRepeat(Animation animation) {
	            }

	            public void onAnimationStart(Animation animation) {
	            	if (rootContainer!=null)
	            		rootContainer.setVisibility(View.VISIBLE);
	            
	            }
	            
	        });	        
	        
		}
        
		return blackout;
		
	}
	
	
	/**
	 * Reads the background colour first so it can be restored later. A background that is not a
	 * ColorDrawable raises ClassCastException, which is swallowed, and black is used instead. A
	 * null background simply casts to null. Timeline: fade out from 0 to 200 ms, fade in from 200
	 * to 400 ms, original colour put back at 400 ms.
	 */
	public static void startBlinkView(final View v) {
		
		ColorDrawable background = null;
		try {
			background = (ColorDrawable) v.getBackground();
		} catch (Exception e) {
		}



		final AnimationSet animOut = MyAnimations.getBlinkOutAnimation(v);
		final AnimationSet animIn = MyAnimations.getBlinkInAnimation(v);

		final int originalColor;
		if (background!=null)
			originalColor = background.getColor();
		else
			originalColor = Color.BLACK;

        v.setBackgroundColor(Color.BLACK);
        v.startAnimation(animOut);



        v.postDelayed(new Runnable() {
        	@Override
        	public void run() {

        		v.startAnimation(animIn);
        	}

        }, BLINK_HALF_DURATION);
        
        v.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		// try to keep original color
        		v.setBackgroundColor(originalColor);
        	}
        }, BLINK_HALF_DURATION*2);
	}
	
	/**
	 * Timeline: fade out at 0 ms and again at 200 ms, fade in at 400 ms, background cleared to
	 * transparent at 600 ms. The faint grey background lasts only during the blink.
	 */
	public static void startDoubleBlinkView(final View v) {
		final AnimationSet animOut = MyAnimations.getBlinkOutAnimation(v);
		final AnimationSet animIn = MyAnimations.getBlinkInAnimation(v);
        v.setBackgroundColor(Color.argb(30, 100, 100, 100));
        v.startAnimation(animOut);
        
        v.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		
        		v.startAnimation(animOut);
        	}
        	
        }, BLINK_HALF_DURATION);
        
        v.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		
        		v.startAnimation(animIn);
        	}
        	
        }, BLINK_HALF_DURATION*2);
        
        v.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		v.setBackgroundColor(Color.TRANSPARENT);
        	}
        	
        }, BLINK_HALF_DURATION*3);
	}
	
	/**
	 * Timeline: out at 0 ms, in at 200 ms, out at 400 ms, in at 600 ms, transparent at 800 ms.
	 * Unlike startBlinkView, the view ends transparent rather than with its earlier colour.
	 */
	public static void startTripleBlinkView(final View v) {
		final AnimationSet animOut = MyAnimations.getBlinkOutAnimation(v);
		final AnimationSet animIn = MyAnimations.getBlinkInAnimation(v);
        v.setBackgroundColor(Color.BLACK);
        v.startAnimation(animOut);
        
        v.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		
        		v.startAnimation(animIn);
        	}
        	
        }, BLINK_HALF_DURATION);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {

                v.startAnimation(animOut);
            }

        }, BLINK_HALF_DURATION * 2);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {

                v.startAnimation(animIn);
            }

        }, BLINK_HALF_DURATION * 3);

        v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
        	
        }, BLINK_HALF_DURATION*4);

	}
	

    /**
     * Shared by both blink getters, so calling one with a new view also forces the other to
     * rebuild; each built set's listener keeps the view it was built for.
     */
    private static View blinkView;
    /**
     * Fade-out set cached for blinkView.
     */
    private static AnimationSet blinkOut = null;
    /**
     * Both the length of each fade and the spacing between the posted steps of every blink
     * sequence.
     */
    public static final int BLINK_HALF_DURATION = 200;
    
    /**
     * Fades from 1 to 0. Its listener shows the view at the start and sets it GONE at the end,
     * which also removes it from layout.
     */
    public static AnimationSet getBlinkOutAnimation(View v) {
		// rebuilt whenever the target view changes
		if (blinkOut==null || v != blinkView) {
			if (context==null)
			return null;

			blinkView = v;
			blinkOut = new AnimationSet(context, null);
			AlphaAnimation animation1 = new AlphaAnimation(1.f, 0.0f);
			blinkOut.addAnimation(animation1);
	        blinkOut.setDuration(BLINK_HALF_DURATION);
	        blinkOut.setAnimationListener(new Animation.AnimationListener() {
	            public void onAnimationEnd(Animation animation) {
	            	if (v !=null)
	            		v.setVisibility(View.GONE);
	            }

	            public void onAnimationRepeat(Animation animation) {
	            }

	            public void onAnimationStart(Animation animation) {
	            	if (v !=null)
	            		v.setVisibility(View.VISIBLE);
	            }
	            
	        });


		}
        
		return blinkOut;
		
	}
    
    /**
     * Fade-in set cached for blinkView.
     */
    private static AnimationSet blinkIn = null;
    
    /**
     * Fades from 0 to 1. Its listener sets the view INVISIBLE at the start and VISIBLE at the end.
     */
    public static AnimationSet getBlinkInAnimation(View v) {
		// rebuilt whenever the target view changes
		if (blinkIn==null || v != blinkView) {
			if (context==null)
			return null;

			blinkView = v;
			blinkIn = new AnimationSet(context, null);
			AlphaAnimation animation1 = new AlphaAnimation(0.f, 1.0f);
			blinkIn.addAnimation(animation1);
	        blinkIn.setDuration(BLINK_HALF_DURATION);
	        blinkIn.setAnimationListener(new Animation.AnimationListener() {
	            public void onAnimationEnd(Animation animation) {
	            	if (v !=null)
	            		v.setVisibility(View.VISIBLE);
	            }

	            public void onAnimationRepeat(Animation animation) {
	            }

	            public void onAnimationStart(Animation animation) {
	            	if (v !=null)
	            		v.setVisibility(View.INVISIBLE);
	            
	            }
	            
	        });


		}
        
		return blinkIn;
		
	}
	
	/**
	 * blinkView and callback are kept, but the null sets force a rebuild. The next blackout call
	 * therefore captures a new root view and callback.
	 */
	public static void clean() {
		blackout = null;
		blinkOut = null;
		blinkIn = null;
	}

}
