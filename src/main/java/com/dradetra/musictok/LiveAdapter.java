/*
 * Binds each LiveStreamResponse of the given list to an item_live_stream row, showing its title
 * and showing the Delete button only when the broadcast's author equals myId. A click passes the
 * item and the row's current position to the fragment's deleteItem. The list is kept by reference,
 * so changes the fragment makes to it show once the adapter is notified.
 */
package com.dradetra.musictok;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One row per broadcast: its title, and a Delete button on the user's own broadcasts.
 */
public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.Holder> {
    final AllStreamsActivity fragment;
    final ArrayList<LiveStreamResponse> list;
    /**
     * User id compared against each broadcast's author to decide whether its row gets a Delete
     * button.
     */
    final String myId;

    public LiveAdapter(AllStreamsActivity fragment, ArrayList<LiveStreamResponse> list, String myId) {
        this.fragment = fragment;
        this.list = list;
        this.myId = myId;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final LiveStreamResponse item = list.get(position);
        holder.title.setText(item.getTitle());
        holder.delete.setVisibility(item.getAuthor().equals(myId) ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind because a recycled holder still carries the
        // listener of the item it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bind, because rows bound
                // earlier move when rows above them are removed.
                fragment.deleteItem(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button delete;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            delete = view.findViewById(R.id.delete);
        }
    }
}
