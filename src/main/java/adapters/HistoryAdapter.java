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
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Shows history entries with a name, size and delete button. Clicks go to an optional listener.
 */
public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    public Context context;

    /**
     * Overwritten from the parent view each time a view holder is created.
     */
    public void setContext(Context context) {
        this.context = context;
    }


    @NonNull
    private ArrayList<HistoryModel> items = new ArrayList<>();

    /**
     * Keeps the caller's list by reference and does not notify; the caller must refresh the
     * adapter.
     */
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
        // The model is held in an ObjectRef so both click lambdas below read the item bound here.
        ObjectRef creationModel = new ObjectRef<HistoryModel>();
        Object obj = items.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "myList[position]");
        creationModel.element = obj;

        holder.getBinding().icon.setImageResource(R.drawable.ic_cdr);
        holder.getBinding().nameText.setText(((HistoryModel) creationModel.element).getFile().getName());

        holder.getBinding().deleteButton.setImageResource(R.drawable.ic_delete);


        // Listeners are set again on every bind, so a recycled row always acts on its current
        // item.
        holder.itemView.setOnClickListener(view -> handleItemClick(this, creationModel, view));

        holder.getBinding().deleteButton.setOnClickListener(view -> handleDeleteClick(this, creationModel, view));

        holder.getBinding().sizeText.setText(((HistoryModel) creationModel.element).getSize());
    }


    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context2 = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "parent.context");
        setContext(context2);

        ItemHistoryBinding inflate = ItemHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f\u2026nt.context),parent,false)");
        return new HistoryViewHolder(inflate);

    }

    private OnHistoryClickListener listener;

    public final void setListener(OnHistoryClickListener onCreationClick) {
        Intrinsics.checkNotNullParameter(onCreationClick, "onCreationClick");
        this.listener = onCreationClick;
    }

    public interface OnHistoryClickListener {
        void onOpen(HistoryModel creation);
        void onDelete(HistoryModel creation);
    }

    /**
     * Does nothing when no listener is set.
     */
    private static final void handleItemClick(HistoryAdapter this$0, ObjectRef creationModel, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(creationModel, "$creationModel");

        OnHistoryClickListener listener = this$0.listener;
        if (listener != null) {
            listener.onOpen((HistoryModel) creationModel.element);
        }
    }


    /**
     * Like item clicks, deletes are ignored without a listener.
     */
    private static final void handleDeleteClick(HistoryAdapter this$0, ObjectRef creationModel, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(creationModel, "$creationModel");

        OnHistoryClickListener listener = this$0.listener;
        if (listener != null) {
            listener.onDelete((HistoryModel) creationModel.element);
        }
    }

}
