/*
 * Backs a row of square or round colour swatches built in code, with no layout file.
 * onCreateViewHolder sizes a plain View, and onBindViewHolder paints it with a GradientDrawable
 * and wires its tap to select. select keeps selectedIndex as the only selection state, notifies
 * detectorListener first if it is set, then callback, and then rebinds every swatch so the ring
 * moves.
 */
package beautyui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import facetools.PathUtils;

/**
 * The editor's colour palette: one swatch per colour of the chosen PathUtils palette. A tap
 * selects the swatch, hands its index to detectorListener (which starts the tool's task) and asks
 * callback to redraw.
 */
public class BeautyController extends RecyclerView.Adapter<BeautyController.SwatchHolder> {

    public interface ChangeListener {
        void onItemChanged(int position);
    }

    public interface DetectorListener {
        void onValueChanged(int value);
    }

    /**
     * Index into colors of the ringed swatch. It starts at 0, so the first swatch shows as
     * selected before any tap.
     */
    public int selectedIndex;
    public ChangeListener callback;
    /**
     * Optional: select skips it while it is null, but callback must be non-null.
     */
    public DetectorListener detectorListener;
    private final int[] colors;
    private final int itemSize;
    private final boolean round;

    /** paletteMode is one of PathUtils.MODE_*; itemSize is the swatch side in pixels. */
    public BeautyController(int paletteMode, ChangeListener callback, int itemSize, boolean round) {
        this.callback = callback;
        this.itemSize = itemSize;
        this.round = round;
        // Any other mode value falls back to levelColors.
        if (paletteMode == PathUtils.MODE_SECOND) {
            this.colors = PathUtils.blushColors;
        } else if (paletteMode == PathUtils.MODE_THIRD) {
            this.colors = PathUtils.eyeColors;
        } else if (paletteMode == PathUtils.MODE_FOURTH) {
            this.colors = PathUtils.lipColors;
        } else {
            this.colors = PathUtils.levelColors;
        }
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View view) {
            super(view);
        }
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        swatch.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        shape.setColor(colors[position]);
        // The selected swatch has a white ring.
        shape.setStroke(position == selectedIndex ? itemSize / 12 + 1 : 0, Color.WHITE);
        holder.itemView.setBackground(shape);
        // The position is read on tap, not captured here, so a recycled holder reports its current
        // row.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    private void select(int position) {
        // NO_POSITION means the holder left the adapter before the tap. Returning keeps -1 out of
        // selectedIndex and the listeners.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectedIndex = position;
        if (detectorListener != null) {
            detectorListener.onValueChanged(position);
        }
        callback.onItemChanged(position);
        // Every swatch is rebound because both the old and the new selected swatch must redraw
        // their ring.
        notifyDataSetChanged();
    }
}
