// Stands in for android.arch.paging.DataSource (Paging 1.x, not served by any registry).
package android.arch.paging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DataSource<Key, Value> {

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    public interface InvalidatedCallback {
        void onInvalidated();
    }

    /** Takes one loaded page; last is true when no page follows it. */
    interface PageReceiver<Value> {
        void onPage(List<Value> data, boolean last);
    }

    private final AtomicBoolean invalid = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<InvalidatedCallback> invalidatedCallbacks =
            new CopyOnWriteArrayList<>();

    DataSource() {
    }

    /** Loads the first page; called on a background thread. */
    abstract void loadFirstPage(int pageSize, boolean placeholdersEnabled, PageReceiver<Value> receiver);

    /** Loads the page after the loadedCount items already loaded; called on a background thread. */
    abstract void loadNextPage(int loadedCount, int pageSize, PageReceiver<Value> receiver);

    public void addInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        invalidatedCallbacks.add(onInvalidatedCallback);
    }

    public void removeInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        invalidatedCallbacks.remove(onInvalidatedCallback);
    }

    public void invalidate() {
        if (invalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : invalidatedCallbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return invalid.get();
    }
}
