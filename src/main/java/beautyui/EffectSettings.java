/*
 * Shows filter numbers as coloured tiles built in code. Each tile is a centred white-text TextView
 * whose background is a GradientDrawable in colorRes, or in selectedColorRes for the selected
 * tile. select stores the tapped position and reports the filter index at that position, not the
 * position itself, first to the optional selectCallback and then to callback. It then rebinds all
 * tiles so the highlight moves.
 */
package beautyui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The editor's filter list: one numbered item per filter index. A tap selects the item, hands its
 * filter index to selectCallback and asks callback to redraw with it.
 */
public class EffectSettings extends RecyclerView.Adapter<EffectSettings.FilterHolder> {

    public interface FilterResetCallback {
        void onFilterReset(int index);
    }

    public interface SelectCallback {
        void onSelected(int index);
    }

    public SelectCallback selectCallback;
    /**
     * Filter indexes in display order: the tile at position p shows and reports indexes[p]. For
     * example, with {0, 3, 7}, tapping the second tile reports 3.
     */
    private final int[] indexes;
    private final FilterResetCallback callback;
    private final int colorRes;
    private final int selectedColorRes;
    private final int itemSize;
    private final boolean round;
    /**
     * A position in indexes, not a filter index. It starts at 0, so the first tile is highlighted
     * before any tap.
     */
    private int selected;

    /** The colours are resource ids of an item and of the selected one; itemSize is in pixels. */
    public EffectSettings(int[] indexes, FilterResetCallback callback, int colorRes, int selectedColorRes, int itemSize,
            boolean round) {
        this.indexes = indexes;
        this.callback = callback;
        this.colorRes = colorRes;
        this.selectedColorRes = selectedColorRes;
        this.itemSize = itemSize;
        this.round = round;
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        FilterHolder(TextView view) {
            super(view);
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = new TextView(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.WHITE);
        return new FilterHolder(item);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        TextView item = (TextView) holder.itemView;
        item.setText(String.valueOf(indexes[position]));
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // The colour ids are resolved here with the tile's own context, since the adapter keeps no
        // Context.
        shape.setColor(ContextCompat.getColor(item.getContext(), position == selected ? selectedColorRes : colorRes));
        item.setBackground(shape);
        item.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return indexes.length;
    }

    private void select(int position) {
        // A tap on a holder that has left the adapter gives NO_POSITION (-1); returning avoids
        // reading indexes[-1].
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selected = position;
        if (selectCallback != null) {
            selectCallback.onSelected(indexes[position]);
        }
        // callback runs after selectCallback and must be non-null.
        callback.onFilterReset(indexes[position]);
        notifyDataSetChanged();
    }
}
