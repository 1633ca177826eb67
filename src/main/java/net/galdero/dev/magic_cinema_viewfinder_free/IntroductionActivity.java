/*
 * Shows a fullscreen, landscape-locked introduction made of four swipeable pages, each a
 * PageFragment for its index. Scrolling swaps a progress-dot image to match the page, and
 * selecting a page wires the end button to finish the activity. setWindowParameters sets the
 * content view, so it must run before any findViewById.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IntroductionActivity extends FragmentActivity {

    ViewPager pager;
    PagerAdapter pagerAdapter;
    private Button endIntroButton;
    private ImageView dotProgress;

    static final String TAG = "IntroductionActivity";
    /**
     * Must agree with the progress-dot switch, which only has cases 0 to 3. A fifth page would get
     * an image id of 0.
     */
    static final int PAGE_COUNT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls setContentView. Looking up the pager before this returns null.
        setWindowParameters();
        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.introPager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Fires repeatedly during a drag. position is the leftmost visible page,
                        // so the dot follows that page until scrolling settles.
                        int idres = 0;

                        switch (position) {
                            case 0:
                                idres = R.drawable.prog1;
                                break;
                            case 1:
                                idres = R.drawable.prog2;
                                break;
                            case 2:
                                idres = R.drawable.prog3;
                                break;
                            case 3:
                                idres = R.drawable.prog4;
                                break;
                        }

                        // Looked up on every callback, and the update is skipped when the view is
                        // not found.
                        dotProgress = (ImageView) findViewById(R.id.dot_general);
                        if (dotProgress!=null) {
                            dotProgress.setImageResource(idres);
                        }

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Searched again on each selection and wired only when found. ViewPager
                        // does not call this for the first page shown, so the button gets its
                        // listener only after a page change.
                        endIntroButton = (Button) findViewById(R.id.endIntroButton);
                        if (endIntroButton != null) {
                            endIntroButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );
    }

    /**
     * Requests fullscreen, keeps the soft keyboard hidden and locks landscape before inflating the
     * pager layout.
     */
    private void setWindowParameters() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.intro_pager);
    }

    /**
     * FragmentPagerAdapter keeps fragments it has created in the fragment manager and calls
     * getItem only for positions that have no fragment yet.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
