/*
 * Binds a list of picture paths to gallery rows. onCreateViewHolder inflates item_gallery, each
 * ViewHolder wires its three tap targets once, and onBindViewHolder only loads the thumbnail with
 * Glide. A tap is routed to the ItemActionListener using the row's position at the time of the
 * tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import musicpic.makeup.beauty.selfie.beautycamera.R;

/**
 * Shows the saved pictures, one row each: a thumbnail that opens the preview, a share and a
 * delete control. The list is the caller's own, so its changes show after notifyDataSetChanged.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Each method receives the tapped row's adapter position. This can be RecyclerView.NO_POSITION
     * (-1) while a row is being removed, so implementers must check it before indexing paths.
     */
    public interface ItemActionListener {
        void shareImage(int position);

        void showPreview(int position);

        void showDeleteDialog(int position);
    }

    public final Context context;
    public final ItemActionListener listener;
    public final ArrayList<String> paths;

    public GalleryAdapter(Context context, ItemActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the image is bound here. Click listeners were set once in the ViewHolder
        // constructor, so recycled rows need no new handlers.
        Glide.with(context).load(paths.get(position)).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            // The holder itself handles all three clicks, and onClick tells them apart by view id.
            thumbnail.setOnClickListener(this);
            itemView.findViewById(R.id.btnShare).setOnClickListener(this);
            itemView.findViewById(R.id.btnDeleteItem).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not captured at bind time, so it stays right
            // after rows are inserted or removed.
            int position = getAdapterPosition();
            if (v.getId() == R.id.btnShare) {
                listener.shareImage(position);
            } else if (v.getId() == R.id.btnDeleteItem) {
                listener.showDeleteDialog(position);
            } else {
                listener.showPreview(position);
            }
        }
    }
}
