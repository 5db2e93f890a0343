/*
 * Keeps the items in a list it owns and tells the recycler view about each appended range;
 * subclasses build and bind the holders, reading each item by position through getItem.
 */
package fr.zenberel.modules.common.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter over a list of items.
 */
public abstract class ArrayListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();

    public interface OnClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Appends after the current end: a list of 3 items given 2 more notifies 2 items inserted at
     * position 3. A null list throws at addAll before anything is notified.
     */
    public void addAll(List<T> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
