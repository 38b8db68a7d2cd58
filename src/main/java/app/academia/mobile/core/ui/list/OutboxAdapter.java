/*
 * Shows a list of OutboxItems, one item_outbox row each, and hands an item to OnResendListener
 * when that row's resend button is tapped. The list is kept by reference, so rows change only when
 * its owner edits that list and notifies the adapter.
 */
package app.academia.mobile.core.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import academia.bracu.com.academia.R;
import app.academia.mobile.core.api.model.OutboxItem;

import java.util.List;

public class OutboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnResendListener {
        void onResend(OutboxItem outboxItem);
    }

    private final List<OutboxItem> items;
    private final OnResendListener listener;

    public OutboxAdapter(List<OutboxItem> items, OnResendListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outbox, parent, false);
        // ViewHolder is abstract, hence the empty anonymous subclass; the views are found again at
        // every bind.
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OutboxItem item = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.tv_phone)).setText(item.getPhone());
        ((TextView) row.findViewById(R.id.tv_body)).setText(item.getBody());
        ((TextView) row.findViewById(R.id.tv_date)).setText(item.getDate());
        // The listener is replaced at each bind, so a recycled row resends the item it now shows,
        // not the one it showed before.
        row.findViewById(R.id.btn_resend).setOnClickListener(v -> listener.onResend(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
