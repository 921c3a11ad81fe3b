/*
 * Backs a RecyclerView list of created files: it binds each model's name, size and type icon, and
 * runs a multi-select mode on top of the list. A long press turns selection mode on and selects
 * that row. While the mode is on, taps toggle membership in selectedItems instead of opening the
 * file, and exitSelectionMode, selectAll and clearSelection change the set from outside. Each
 * change to the mode or the selection is followed by notifyDataSetChanged, so all rows re-read the
 * shared selectionMode and selectedItems, and the listener gets onSelectionModeChanged. Open,
 * share and info taps are only forwarded to the listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelix.cdrviewerandconverter.R;
import com.evvelix.cdrviewerandconverter.model.MyCreationModel;

import app.ui.binding.ItemCreationBinding;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    /**
     * Overwritten from the parent view in every onCreateViewHolder call, and null until the first
     * holder is created.
     */
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public static final class CreationViewHolder extends RecyclerView.ViewHolder {
        private ItemCreationBinding binding;

        public CreationViewHolder(@NonNull ItemCreationBinding itemView) {
            super(itemView.getRoot());
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.binding = itemView;
        }

        public final ItemCreationBinding getBinding() {
            return binding;
        }
    }

    /**
     * Held by reference: setItems stores the caller's list without copying it or notifying, so
     * edits the caller makes appear only after refreshList.
     */
    @NonNull
    private ArrayList<MyCreationModel> items = new ArrayList<>();


    /**
     * Holds the models that are currently ticked. Membership is tested with contains and remove,
     * so it relies on the model's equals, and each test is a linear scan.
     */
    private ArrayList<MyCreationModel> selectedItems = new ArrayList<>();


    /**
     * Returns the live list, so a caller that edits it must rebind the rows itself.
     */
    public final ArrayList<MyCreationModel> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Read by onBindViewHolder for every row. Only handleLongClick sets it to true, and only
     * exitSelectionMode sets it to false.
     */
    private boolean selectionMode = false;

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Does not call notifyDataSetChanged, so pair it with refreshList after swapping the list.
     */
    public void setItems(@NonNull ArrayList<MyCreationModel> arrayList) {
        this.items = arrayList;
    }


    public final ArrayList<MyCreationModel> getItems() {
        return items;
    }

    /**
     * Rebinds every row after the caller changed the list it handed over.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The position comes from RecyclerView and must be below items.size(); get throws
        // otherwise.
        MyCreationModel creationModel = items.get(position);
        Intrinsics.checkNotNullExpressionValue(creationModel, "items[position]");


        // In selection mode the share button is swapped for the selection indicator. Info stays
        // visible in both modes.
        if (selectionMode) {
            holder.getBinding().shareButton.setVisibility(View.GONE);
            holder.getBinding().selectIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.getBinding().shareButton.setVisibility(View.VISIBLE);
            holder.getBinding().selectIndicator.setVisibility(View.GONE);
        }

        // Recomputed on every bind, because a recycled holder still carries the selected state of
        // the row it showed before.
        holder.getBinding().selectIndicator.setSelected(selectedItems.contains(creationModel));

// Use if-else blocks to set the image based on the selected file format
        if (creationModel.getType() == 1) {
            holder.getBinding().icon.setImageResource(R.drawable.ic_png);
        } else if (creationModel.getType() == 2) {
            holder.getBinding().icon.setImageResource(R.drawable.ic_jpg);
        } else if (creationModel.getType() == 3) {
            holder.getBinding().icon.setImageResource(R.drawable.ic_webp);
        } else if (creationModel.getType() == 4) {
            holder.getBinding().icon.setImageResource(R.drawable.ic_pdf);
        }

        holder.getBinding().nameText.setText(creationModel.getFile().getName());
        holder.getBinding().sizeText.setText(creationModel.getSize());


        // Listeners are reattached on every bind so that they capture this row's model, not the
        // model the recycled view held before.
        holder.itemView.setOnClickListener(view -> handleItemClick(this, creationModel, view));

        holder.getBinding().shareButton.setOnClickListener(view -> handleShareClick(this, creationModel, view));
        holder.getBinding().infoButton.setOnClickListener(view -> handleInfoClick(this, creationModel, view));

        holder.itemView.setOnLongClickListener(view -> handleLongClick(this, creationModel, view));


    }

    @NonNull
    @Override
    public CreationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "parent.context");
        // Refreshes the shared context field from the parent each time a holder is made.
        setContext(context);

        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        ItemCreationBinding binding = ItemCreationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(parent.context), parent, false)");
        return new CreationViewHolder(binding);

    }

    /**
     * May stay null, and every handler checks for that. Before setListener, selection taps still
     * change state, but nothing is reported.
     */
    private OnCreationClickListener listener;

    public final void setListener(OnCreationClickListener onCreationClick) {
        Intrinsics.checkNotNullParameter(onCreationClick, "onCreationClick");
        this.listener = onCreationClick;
    }

    /**
     * onSelectionModeChanged fires on each selection change as well as on entering or leaving the
     * mode, so it also serves as a selection-changed signal.
     */
    public interface OnCreationClickListener {
        void onOpen(MyCreationModel creationModel);

        void onShare(MyCreationModel creationModel);

        void onInfo(MyCreationModel creationModel);

        void onSelectionModeChanged(boolean isInSelectionMode);
    }

    /**
     * In selection mode a tap toggles the model: a selected row is removed and an unselected one
     * is added. Then every row is rebound and the listener is called with the mode, which is still
     * true. Outside selection mode the tap is forwarded as onOpen. Deselecting the last item does
     * not leave selection mode.
     */
    private static final void handleItemClick(CreationAdapter adapter, MyCreationModel creationModel, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(creationModel, "creationModel");
        if (adapter.selectionMode) {
            if (adapter.selectedItems.contains(creationModel)) {
                adapter.selectedItems.remove(creationModel);
            } else {
                adapter.selectedItems.add(creationModel);
            }
            OnCreationClickListener listener = adapter.listener;
            if (listener != null) {
                listener.onSelectionModeChanged(adapter.selectionMode);
            }
            adapter.notifyDataSetChanged();
            // Returning here keeps a selection tap from also opening the file.
            return;
        }
        OnCreationClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onOpen(creationModel);
        }
    }


    private static final void handleShareClick(CreationAdapter adapter, MyCreationModel creationModel, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(creationModel, "creationModel");

        OnCreationClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onShare(creationModel);
        }
    }

    private static final void handleInfoClick(CreationAdapter adapter, MyCreationModel creationModel, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(creationModel, "creationModel");

        OnCreationClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onInfo(creationModel);
        }
    }


    /**
     * Returns true in every case, so the long press counts as consumed and no ordinary click
     * follows. A long press while already selecting changes nothing.
     */
    private static final boolean handleLongClick(CreationAdapter adapter, MyCreationModel creationModel, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(creationModel, "creationModel");
        if (!adapter.selectionMode) {
            adapter.selectionMode = true;
            // Starts the selection with the pressed row.
            adapter.selectedItems.add(creationModel);
            adapter.notifyDataSetChanged();
            OnCreationClickListener listener = adapter.listener;
            if (listener != null) {
                listener.onSelectionModeChanged(adapter.selectionMode);
            }
        }
        return true;
    }

    /**
     * Clears both the mode and the set, rebinds so that every row shows its share button again,
     * and reports false to the listener.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        selectedItems.clear();
        notifyDataSetChanged();
        OnCreationClickListener listener = this.listener;
        if (listener != null) {
            listener.onSelectionModeChanged(selectionMode);
        }
    }

    /**
     * Replaces the selection with every current item; clearing first keeps any model from
     * appearing twice. It leaves selectionMode unchanged, so the listener receives the current
     * mode.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
        OnCreationClickListener listener = this.listener;
        if (listener != null) {
            listener.onSelectionModeChanged(selectionMode);
        }
    }

    /**
     * Empties the selection but keeps selectionMode. In selection mode the rows keep their
     * indicators, now all unselected.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        OnCreationClickListener listener = this.listener;
        if (listener != null) {
            listener.onSelectionModeChanged(selectionMode);
        }
    }

}
