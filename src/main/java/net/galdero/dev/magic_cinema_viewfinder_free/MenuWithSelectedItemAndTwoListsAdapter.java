/*
 * Renders one list holding two sections. The first countOverlays rows are special-effect entries
 * with their own layout, and the frame guide entries follow. The first frame guide row uses a
 * top-item layout. The overlay preselection is an absolute position, while the frame guide
 * preselection counts from the start of its section and is offset by countOverlays.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MenuWithSelectedItemAndTwoListsAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> values;
    private int preSelectionOverlay;
    private int preSelectionFrameGuide;
    /**
     * Boundary between the sections. Rows below it are special-effect rows.
     */
    private int countOverlays;

    public MenuWithSelectedItemAndTwoListsAdapter(Context context, List<String> values, int presel_overlay, int countOverlays, int presel_frameguide) {
        super(context, R.layout.menu_item_row_layout, values); //dummy (not used)
        this.context = context;
        this.values = values;
        preSelectionFrameGuide = presel_frameguide;
        preSelectionOverlay = presel_overlay;
        this.countOverlays = countOverlays;
    }

    private boolean isSpecialEffectsRow(int position) {
        return position < countOverlays;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row;

        if (isSpecialEffectsRow(position)) {
            row = inflater.inflate(R.layout.special_effects_item_row_layout, parent, false);
        } else {
            // For example, with 3 overlays, row 3 is the first frame guide row and gets the top
            // layout.
            if (position == countOverlays) {
                row = inflater.inflate(R.layout.menu_top_item_row_layout, parent, false);
            } else {
                row = inflater.inflate(R.layout.menu_item_row_layout, parent, false);
            }
        }

        TextView textView = (TextView) row.findViewById(R.id.label);
        ImageView imageView = (ImageView) row.findViewById(R.id.icon_selected);
        // Hidden in every row whatever its section, so no selection icon shows.
        imageView.setVisibility(View.GONE);
        textView.setText(values.get(position));

        // Absolute row index into the whole list.
        if (position == preSelectionOverlay) {
            textView.setTextColor(context.getResources().getColor(R.color.grids_menu_item_color));
        }


        // highlight yellow a Frame Guide
        if (position == preSelectionFrameGuide + countOverlays) {
            // For example, guide index 2 with 3 overlays highlights row 5. This runs after the
            // overlay colour, so yellow wins if both match one row.
            textView.setTextColor(Color.YELLOW);
        }


        return row;
    }
}
