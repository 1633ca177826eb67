/*
 * Builds the pages of the introduction pager. The layout for a page index goes into the fragment's
 * argument bundle, so onCreateView can inflate it again when the system recreates the fragment
 * from its arguments. withLayout is generic so a subclass can reuse the same argument key.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * One page of the introduction's pager; page numbers start at 0.
 */
public class PageFragment extends Fragment {

    static final String ARGUMENT_PAGE_LAYOUT = "arg_page_layout";
    /**
     * Indexed by page number, so newInstance accepts only 0 to 3; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] PAGE_LAYOUTS = {R.layout.intro_page_1, R.layout.intro_page_2, R.layout.intro_page_3,
            R.layout.intro_page_4};

    static PageFragment newInstance(int page) {
        return withLayout(new PageFragment(), PAGE_LAYOUTS[page]);
    }

    static <T extends PageFragment> T withLayout(T fragment, int layout) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_LAYOUT, layout);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by withLayout. attachToRoot is false because the pager adds the
        // returned view itself.
        return inflater.inflate(getArguments().getInt(ARGUMENT_PAGE_LAYOUT), container, false);
    }
}
