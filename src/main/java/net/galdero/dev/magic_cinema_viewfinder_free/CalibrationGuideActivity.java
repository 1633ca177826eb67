/*
 * Guides the user through three pages of calibration and ends by computing a horizontal angle of
 * view from three lengths the user enters. The current angle arrives as the horAngle extra and is
 * shown formatted on a page. Page views live inside pager fragments, so the scroll listener looks
 * them up and binds them on each scroll. A valid result is returned to the caller as an int extra
 * with RESULT_OK; bad input shows a toast and keeps the activity open.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.DecimalFormat;

public class CalibrationGuideActivity extends FragmentActivity {
	static final int PAGE_COUNT = 3;

	static final String TAG = "CalibrationGuideActivity";
	ViewPager pager;
	PagerAdapter pagerAdapter;
	private ImageView dotProgress;
	private TextView textScreen1Compound;
	private double horAngle;
	private Button endCalGuideButton;
	private Button calculateAngle;
	private EditText a_side;
	private EditText b_side;
	private EditText m_side;
	private TextView angleResult;
	private float aLength;
	private float bLength;
	private float mLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowParameters();

		// Defaults to 1 when the caller passes no horAngle extra.
		horAngle = getIntent().getDoubleExtra("horAngle", 1);
		pager = (ViewPager) findViewById(R.id.calibGuidePager);
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {

			}

			// The views belong to the pager's fragments, so they are looked up on every scroll
			// callback and null-checked; the click listener is set again each time and replaces
			// the previous one.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				final int progressRes;
				switch (position) {
				// A position outside 0..2 passes resource 0.
				default:
					progressRes = 0;
					break;
				case 0:
					progressRes = R.drawable.cg_prog1;
					break;
				case 1:
					progressRes = R.drawable.cg_prog2;
					break;
				case 2:
					progressRes = R.drawable.cg_prog3;
					break;

				}
				dotProgress = (ImageView) findViewById(R.id.cg_dot_general);
				if (dotProgress != null)
					dotProgress.setImageResource(progressRes);

				textScreen1Compound = (TextView) findViewById(R.id.textScreen1Compound);
				if (textScreen1Compound != null) {
					// DecimalFormat "###.#" keeps at most one decimal, so 47.26 shows as 47.3 and
					// the default 1 shows as 1.
					textScreen1Compound.setText( 
							getString(R.string.calib_guide_screen_1_text2) + " "
									+ new DecimalFormat("###.#").format(horAngle) + " "
									+ getString(R.string.calib_guide_screen_1_text3)
							);
				}
				calculateAngle = (Button) findViewById(R.id.calculateAngle);
				if (calculateAngle != null) {
					calculateAngle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							a_side = (EditText) findViewById(R.id.oneSide);
							b_side = (EditText) findViewById(R.id.secondSide);
							m_side = (EditText) findViewById(R.id.connectingSide);

							// Unparsable text throws NumberFormatException and lands in the catch,
							// which shows the wrong-values toast and keeps the guide open.
							try {
								float aLength = Float.parseFloat(a_side.getText().toString().trim());
								float bLength = Float.parseFloat(b_side.getText().toString().trim());
								float mLength = Float.parseFloat(m_side.getText().toString().trim());
								float b;
								float a;
								// a gets the longer side and b the shorter.
								if (aLength > bLength) {
									a = aLength;
									b = bLength;
								} else {
									b = aLength;
									a = bLength;
								}

								float k = mLength;

								// law of cosines: k^2 = (a - b)^2 + 4ab * sin^2(angle / 2)
								float d = a - b;
								// mX is sin(angle / 2). Example: a = b = 1 and k = 1 give d = 0
								// and mX = sqrt(1 / 4) = 0.5; asin gives 30 degrees, so angleX =
								// 60.
								float mX = (float) Math
										.sqrt((k * k - d * d) / (b * 4 * a));

								// If k < d or mX > 1, the math yields NaN, which casts to int 0
								// and fails the range check; the int cast also truncates, so 59.9
								// degrees becomes 59.
								int angleX = (int) Math.toDegrees(Math.asin(mX) * 2);
								// Results outside 10..160 degrees are rejected as wrong values.
								if (angleX < 10 || angleX > 160)
									throw new Exception();
								Utils.toasterLong(getString(R.string.result_angle_text)
										+ " " + angleX + " " + getString(R.string.degrees));
								Intent result = new Intent();
								// The angle goes back as the int extra CAL_AN with RESULT_OK.
								result.putExtra("CAL_AN", angleX);
								setResult(Activity.RESULT_OK, result);
								finish();
							} catch (Exception e) {
								Utils.toasterLong(getString(R.string.wrong_values));
							}
						}
					});
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Must run before the findViewById calls in onCreate, because it sets the content view that
	 * holds the pager.
	 */
	private void setWindowParameters() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.calib_guide_pager);
	}

	/**
	 * Serves exactly PAGE_COUNT pages, each built by CG_PageFragment.newInstance with its index.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return PAGE_COUNT;

		}

		@Override
		public Fragment getItem(int position) {
			return CG_PageFragment.newInstance(position);
		}

	}

}
