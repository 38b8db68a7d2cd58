/*
 * Binds stored MessageRecords from a RealmResults query to item_message rows, one row per result
 * in the query's order. getItem exposes the record behind a position, which MessageListAdapter
 * uses to mark a tapped row read. Each bind looks up the three text views and fills in subject,
 * sender and date, with unread subjects in bold.
 */
package app.academia.mobile.core.db.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.db.entity.MessageRecord;

import io.realm.RealmResults;

/** The rows of stored messages; unread ones are bold. */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final RealmResults<MessageRecord> messages;

    public MessageAdapter(Context context, RealmResults<MessageRecord> messages, boolean autoUpdate) {
        this.context = context;
        this.messages = messages;
    }

    public MessageRecord getItem(int position) {
        return messages.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the inflated
        // row; the views are looked up again at each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageRecord message = messages.get(position);
        View row = holder.itemView;
        TextView subject = row.findViewById(R.id.tv_subject);
        subject.setText(message.getSubject());
        // A null base typeface with a style picks the default font in that style: a read message
        // gets NORMAL, an unread one BOLD.
        subject.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) row.findViewById(R.id.tv_sender)).setText(message.getSender());
        ((TextView) row.findViewById(R.id.tv_date)).setText(message.getDate());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
