/*
 * Builds the find tickets filter as an expandable list of up to three groups: quantity, highest
 * price and sections. Each group has a single child, built in code, that reads and writes the
 * FindTicketOptions singleton directly. Group titles show the current choice, so the seek bar
 * children call notifyDataSetChanged when the user lets go, which rebuilds the titles. Views are
 * created anew on every call and convertView is not reused. The group count comes from
 * setNumberOfRows, so the list shows nothing until that is called.
 */
package com.belrelia.sdk.ui.activities.flashseats.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrelia.sdk.core.models.flashseats.FindTicketOptions;
import com.belrelia.sdk.core.models.flashseats.Section;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.utilities.UnitUtils;

import java.util.List;
import java.util.Locale;

/**
 * The steps of the find tickets wizard as expandable groups: the ticket quantity, the highest
 * price and the sections. Each child edits the shared {@link FindTicketOptions}. Only the first
 * {@link #setNumberOfRows(int)} steps are shown.
 */
@Deprecated
public class ChangeTicketFilterOptionsAdapter extends BaseExpandableListAdapter {

    /**
     * Group positions double as step indexes. Any position past GROUP_PRICE falls to the sections
     * branch in both the title switch and the child switch.
     */
    private static final int GROUP_QUANTITY = 0;
    private static final int GROUP_PRICE = 1;
    private static final int GROUP_SECTION = 2;

    private final Context context;
    /**
     * Zero until setNumberOfRows is called, so a fresh adapter shows no groups.
     */
    private int numberOfRows = 0;

    public ChangeTicketFilterOptionsAdapter(Context context) {
        this.context = context;
    }

    public void setNumberOfRows(int numberOfRows) {
        // Capped at three because only three steps exist; for example, 5 becomes 3.
        this.numberOfRows = Math.min(numberOfRows, 3);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return numberOfRows;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are group positions, and a position always maps to the same step, so the ids stay
        // stable across notifyDataSetChanged.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = new TextView(context);
        int padding = UnitUtils.dpToPx(16);
        // The left padding is twice the others, matching the left inset of the sections child so
        // that titles and checkboxes line up.
        title.setPadding(padding * 2, padding, padding, padding);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(getGroupTitle(groupPosition));
        return title;
    }

    private String getGroupTitle(int groupPosition) {
        FindTicketOptions options = FindTicketOptions.getInstance();
        switch (groupPosition) {
            case GROUP_QUANTITY:
                // The title shows the quantity currently stored in the shared options, so it
                // changes only when the list is refreshed.
                return context.getString(R.string.axs_txt_filter_quantity_format, options.getSelectedQuantity());
            case GROUP_PRICE:
                // The price is first formatted with two decimals in the default locale. For
                // example, 45.5 becomes 45.50, or 45,50 where the comma is the decimal mark.
                return context.getString(R.string.axs_txt_filter_price_format,
                        String.format(Locale.getDefault(), "%.2f", options.getSelectedPrice()));
            default:
                return context.getString(R.string.axs_txt_filter_sections);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        switch (groupPosition) {
            case GROUP_QUANTITY:
                return quantityView();
            case GROUP_PRICE:
                return priceView();
            default:
                return sectionsView();
        }
    }

    private View quantityView() {
        final FindTicketOptions options = FindTicketOptions.getInstance();
        // The seek bar runs from 0 to max - 1 and maps position p to quantity p + 1. A max
        // quantity of 6 gives positions 0..5 for 1..6 tickets. max is at least 1, so the bar never
        // gets a negative range.
        final int max = Math.max(1, (int) options.getMaxQuantity());
        // A stored quantity below 1 is written back as 1 when the child is built.
        if (options.getSelectedQuantity() < 1) {
            options.setSelectedQuantity(1);
        }
        // A selection above max is shown at the last position without changing the stored value.
        return seekBarView(max - 1, Math.min(options.getSelectedQuantity(), max) - 1, new Progress() {
            @Override
            public void onProgress(int progress) {
                options.setSelectedQuantity(progress + 1);
            }
        });
    }

    private View priceView() {
        final FindTicketOptions options = FindTicketOptions.getInstance();
        final float min = options.getMinPrice();
        // There is one seek bar step per whole unit above the minimum price. With min 20.0 and max
        // 57.3, ceil(37.3) gives 38 steps. Position 38 would be 58.0, and the listener caps it
        // back to 57.3.
        final int steps = Math.max(0, (int) Math.ceil(options.getMaxPrice() - min));
        // The selected price is rounded to the nearest step and clamped into 0..steps. For
        // example, selected 35.6 with min 20 gives round(15.6) = 16.
        int current = Math.max(0, Math.min(steps, Math.round(options.getSelectedPrice() - min)));
        return seekBarView(steps, current, new Progress() {
            @Override
            public void onProgress(int progress) {
                // The price is min plus whole steps, so chosen prices keep the fraction of min
                // (20.25 + 3 = 23.25), except at the top, which is capped to the maximum.
                options.setSelectedPrice(Math.min(options.getMaxPrice(), min + progress));
            }
        });
    }

    private View sectionsView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = UnitUtils.dpToPx(16);
        layout.setPadding(padding * 2, 0, padding, 0);
        List<Section> sections = FindTicketOptions.getInstance().getSections();
        // With no section list, the child is an empty padded container instead of failing.
        if (sections == null) {
            return layout;
        }
        for (final Section section : sections) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(section.getSectionTitle());
            checkBox.setChecked(section.getIsSelected());
            // Clicks write straight to the Section from the options' list. The checkbox state is
            // read back from that Section whenever the child is rebuilt.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    section.setIsSelected(((CheckBox) v).isChecked());
                }
            });
            layout.addView(checkBox);
        }
        return layout;
    }

    private interface Progress {
        void onProgress(int progress);
    }

    private View seekBarView(int max, int progress, final Progress listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = UnitUtils.dpToPx(16);
        layout.setPadding(padding, padding, padding, padding);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user update the options; changes to the bar made by
                // code are ignored.
                if (fromUser) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The data set is refreshed only when the drag ends. Group titles then catch up
                // once, instead of the list being rebuilt on every tick, which would also recreate
                // the bar in mid-drag.
                notifyDataSetChanged();
            }
        });
        // Zero width with weight 1 makes the bar fill the width of the row.
        layout.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return layout;
    }
}
