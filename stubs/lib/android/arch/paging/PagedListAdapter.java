// Stands in for android.arch.paging.PagedListAdapter (Paging 1.x, not served by any registry).
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

/**
 * Shows a PagedList in a RecyclerView: appended pages become item insertions through pageCallback,
 * and getItem loads more near the end; unlike Paging, submitList computes its diff synchronously
 * on the calling thread, not on a background executor.
 */
public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> diffCallback;
    private PagedList<T> currentList;

    private final PagedList.Callback pageCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    /** Shows pagedList, telling the RecyclerView what changed from the list shown before. */
    public void submitList(final PagedList<T> pagedList) {
        final PagedList<T> previous = currentList;
        if (pagedList == previous) {
            return;
        }
        if (previous != null) {
            previous.removeCallback(pageCallback);
        }
        currentList = pagedList;
        if (pagedList != null) {
            pagedList.addCallback(pageCallback);
        }
        if (previous == null) {
            notifyItemRangeInserted(0, pagedList.size());
        } else if (pagedList == null) {
            notifyItemRangeRemoved(0, previous.size());
        } else {
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return previous.size();
                }

                @Override
                public int getNewListSize() {
                    return pagedList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return diffCallback.areItemsTheSame(previous.get(oldItemPosition), pagedList.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return diffCallback.areContentsTheSame(previous.get(oldItemPosition), pagedList.get(newItemPosition));
                }
            }).dispatchUpdatesTo(this);
        }
    }

    public PagedList<T> getCurrentList() {
        return currentList;
    }

    protected T getItem(int position) {
        currentList.loadAround(position);
        return currentList.get(position);
    }

    @Override
    public int getItemCount() {
        return currentList == null ? 0 : currentList.size();
    }
}
