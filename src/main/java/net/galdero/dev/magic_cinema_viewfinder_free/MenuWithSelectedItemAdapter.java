/*
 * ArrayAdapter that renders each string as a menu row. It colours the preselected row yellow,
 * either solid or half transparent, and can bold the last row. The three constructors differ only
 * in which of these options they default.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MenuWithSelectedItemAdapter extends ArrayAdapter<String> {
  private final Context context;
  private List <String> values;
  /**
   * Compared with each row's position. A value outside the list, such as -1, highlights nothing.
   */
  private int preSelection;
  private boolean selectStrongColor;
  private boolean boldLast;

  public MenuWithSelectedItemAdapter(Context context, List<String>values, int presel,
                                     boolean strongColor, boolean b_last) {
    super(context, R.layout.menu_item_row_layout, values);
    this.context = context;
    this.values = values;
    preSelection = presel;
    selectStrongColor = strongColor;
    boldLast = b_last;
  }

  public MenuWithSelectedItemAdapter(Context context, List<String>values, int presel,
                                     boolean strongColor) {
    super(context, R.layout.menu_item_row_layout, values);
    this.context = context;
    this.values = values;
    preSelection = presel;
    selectStrongColor = strongColor;
    boldLast = false;
  }


  public MenuWithSelectedItemAdapter(Context context, List<String>strings_list, int pre_selection) {
    super(context, R.layout.menu_item_row_layout, strings_list);
    this.context = context;
    this.values = strings_list;
    preSelection = pre_selection;
    selectStrongColor = true;
    boldLast = false;
  }

  /**
   * Does not notify the adapter, so rows already shown keep their old colour until they are
   * redrawn.
   */
  public void setPreselection( int newPreSelection) {
    preSelection = newPreSelection;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // A fresh row is inflated on every call and convertView is ignored. Each row therefore starts
    // from the layout's own colours, and rows that are not selected need no colour reset.
    View row = inflater.inflate(R.layout.menu_item_row_layout, parent, false);

    TextView textView = (TextView) row.findViewById(R.id.label);
    textView.setText(values.get(position));

    if (position == preSelection) {
      // 0x80ffff00 is ARGB, giving yellow at about half opacity.
      if (selectStrongColor)
    	  textView.setTextColor(Color.YELLOW);
      else
    	  textView.setTextColor(0x80ffff00);
    }
    
    // For example, with 5 values only index 4 is bolded.
    if (boldLast) {
    	if (position == values.size()-1) {
    		textView.setTypeface(null, Typeface.BOLD);
    	}
    }
    return row;
  }
}
