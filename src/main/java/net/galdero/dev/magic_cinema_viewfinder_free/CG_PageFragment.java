package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * One page of the calibration guide's pager; page numbers start at 0.
 */
public class CG_PageFragment extends PageFragment {

    private static final int[] PAGE_LAYOUTS = {R.layout.cg_page_1, R.layout.cg_page_2, R.layout.cg_page_3};

    static CG_PageFragment newInstance(int page) {
        return withLayout(new CG_PageFragment(), PAGE_LAYOUTS[page]);
    }
}
