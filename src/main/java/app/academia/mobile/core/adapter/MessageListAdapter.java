/*
 * Wraps a MessageAdapter so a RecyclerView can exist before its data does, and gives each row a
 * tap action. Creating, binding and counting rows are passed to the wrapped adapter. A tap marks
 * that row's record read in a realm transaction, rebinds the row and tells the Refreshable to
 * reload.
 */
package app.academia.mobile.core.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.academia.mobile.core.db.adapter.MessageAdapter;
import app.academia.mobile.core.db.entity.MessageRecord;
import app.academia.mobile.core.db.repository.RealmProvider;
import app.academia.mobile.core.listener.Refreshable;

/** Shows the rows of the MessageAdapter it is given; tapping a row marks it read and refreshes. */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Refreshable refreshable;
    private MessageAdapter adapter;

    public MessageListAdapter(Context context, Refreshable refreshable) {
        this.context = context;
        this.refreshable = refreshable;
    }

    /**
     * Swapping in a new source redraws every row. Until this is first called, getItemCount reports
     * 0, so RecyclerView never asks the missing adapter to create a view.
     */
    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        adapter.onBindViewHolder(holder, position);

        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not captured at bind time, because rows
            // can move after binding.
            int row = holder.getAdapterPosition();
            MessageRecord message = adapter.getItem(row);

            // Records from the wrapped RealmResults are managed, so changing one has to happen
            // inside a transaction on the shared realm.
            RealmProvider.getInstance(context).getRealm().executeTransaction(realm -> message.setRead(true));
            notifyItemChanged(row);
            refreshable.refresh();
        });
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
