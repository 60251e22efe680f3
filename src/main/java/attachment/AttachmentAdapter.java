/*
 * Lists the picked attachment URIs as images, followed by one extra add row. A tap on any row
 * passes its adapter position to the public listener, so the add row's position equals the number
 * of attachments.
 */
package attachment;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import transform.TransformListener;

/**
 * The pictures attached to a feedback, then an item that adds one; taps go to the listener.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<Uri> data = new ArrayList<>();
    public TransformListener listener;

    public AttachmentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** A null list shows only the add item. */
    public void setData(List<Uri> list) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not show until setData is called again.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_feedback_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        // Positions past the attachments fall on the add row; with two attachments, position 2
        // shows the add drawable.
        if (position < data.size()) {
            image.setImageURI(data.get(position));
        } else {
            image.setImageResource(R.drawable.feedback_attachment_add);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row, so the count is at least 1 even with no data.
        return data.size() + 1;
    }

    public class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the row is not bound to a
                    // position, and the listener gets that value as it is.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
