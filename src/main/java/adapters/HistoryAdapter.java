/*
 * Binds a list of history entries to RecyclerView rows, each showing a fixed icon, the file name,
 * the size and a delete button. Row taps and delete taps go to an optional listener as onOpen and
 * onDelete. The adapter never changes its own list, so after a delete the listener's owner has to
 * update the data and notify the adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelix.cdrviewerandconverter.R;
import com.evvelix.cdrviewerandconverter.model.HistoryModel;

import app.ui.binding.ItemHistoryBinding;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Replaced from the parent on every onCreateViewHolder call, and null before the first holder
     * exists.
     */
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Stored by reference. setItems neither copies nor notifies, so callers call
     * notifyDataSetChanged themselves after swapping or editing the list.
     */
    @NonNull
    private ArrayList<HistoryModel> items = new ArrayList<>();

    public void setItems(@NonNull ArrayList<HistoryModel> arrayList) {
        this.items = arrayList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {
        private ItemHistoryBinding binding;

        public HistoryViewHolder(@NonNull ItemHistoryBinding itemView) {
            super(itemView.getRoot());
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.binding = itemView;
        }

        public final ItemHistoryBinding getBinding() {
            return binding;
        }
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Both click lambdas below act on the model bound here.
        HistoryModel historyModel = items.get(position);
        Intrinsics.checkNotNullExpressionValue(historyModel, "items[position]");

        // The icon and the delete image are set on every bind and are the same for all rows,
        // whatever the model.
        holder.getBinding().icon.setImageResource(R.drawable.ic_cdr);
        holder.getBinding().nameText.setText(historyModel.getFile().getName());

        holder.getBinding().deleteButton.setImageResource(R.drawable.ic_delete);


        // Reattached on every bind so that a recycled row reports its current model, not the one
        // it showed before.
        holder.itemView.setOnClickListener(view -> handleItemClick(this, historyModel, view));

        holder.getBinding().deleteButton.setOnClickListener(view -> handleDeleteClick(this, historyModel, view));

        holder.getBinding().sizeText.setText(historyModel.getSize());
    }


    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        setContext(context);

        // attachToParent is false because RecyclerView attaches the row itself.
        ItemHistoryBinding binding = ItemHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(parent.context), parent, false)");
        return new HistoryViewHolder(binding);

    }

    /**
     * Stays null until setListener is called, and until then both handlers drop clicks silently.
     */
    private OnHistoryClickListener listener;

    public final void setListener(OnHistoryClickListener onHistoryClick) {
        Intrinsics.checkNotNullParameter(onHistoryClick, "onHistoryClick");
        this.listener = onHistoryClick;
    }

    public interface OnHistoryClickListener {
        void onOpen(HistoryModel historyModel);
        void onDelete(HistoryModel historyModel);
    }

    private static final void handleItemClick(HistoryAdapter adapter, HistoryModel historyModel, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(historyModel, "historyModel");

        OnHistoryClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onOpen(historyModel);
        }
    }


    /**
     * Only reports the request; the row stays in items until the caller replaces or edits the list
     * and notifies.
     */
    private static final void handleDeleteClick(HistoryAdapter adapter, HistoryModel historyModel, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(historyModel, "historyModel");

        OnHistoryClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onDelete(historyModel);
        }
    }

}
