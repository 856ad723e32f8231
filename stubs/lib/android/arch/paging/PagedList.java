// Stands in for android.arch.paging.PagedList (Paging 1.x, not served by any registry).
// Items are appended page by page; placeholders are not kept (the list holds loaded items only).
package android.arch.paging;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    public static class Config {
        public final int pageSize;
        public final boolean enablePlaceholders;

        Config(int pageSize, boolean enablePlaceholders) {
            this.pageSize = pageSize;
            this.enablePlaceholders = enablePlaceholders;
        }

        public static final class Builder {
            private int pageSize;
            private boolean enablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Config build() {
                return new Config(pageSize, enablePlaceholders);
            }
        }
    }

    /** Told on the main thread when a page is appended. */
    interface Callback {
        void onInserted(int position, int count);
    }

    private final DataSource<?, T> dataSource;
    private final Config config;
    private final Executor mainThreadExecutor;
    private final Executor fetchExecutor;
    private final ArrayList<T> items = new ArrayList<>();
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    /** The thread running the constructor; a page it receives is taken in directly. */
    private volatile Thread buildThread;
    private boolean loading = true;
    private boolean endReached;
    private int lastAccessedIndex;

    private final DataSource.PageReceiver<T> receiver = new DataSource.PageReceiver<T>() {
        @Override
        public void onPage(final List<T> data, final boolean last) {
            if (Thread.currentThread() == buildThread) {
                items.addAll(data);
                endReached = last;
                loading = false;
            } else {
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        appendPage(data, last);
                    }
                });
            }
        }
    };

    /** Builds the list and loads its first page on the calling (background) thread. */
    PagedList(DataSource<?, T> dataSource, Config config, Executor mainThreadExecutor, Executor fetchExecutor) {
        this.dataSource = dataSource;
        this.config = config;
        this.mainThreadExecutor = mainThreadExecutor;
        this.fetchExecutor = fetchExecutor;
        buildThread = Thread.currentThread();
        dataSource.loadFirstPage(config.pageSize, config.enablePlaceholders, receiver);
        buildThread = null;
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Records that the item at index was read, and loads the next page when it is near the end. */
    public void loadAround(int index) {
        lastAccessedIndex = index;
        loadMoreIfNeeded();
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private void appendPage(List<T> data, boolean last) {
        int position = items.size();
        items.addAll(data);
        endReached = last;
        loading = false;
        if (!data.isEmpty()) {
            for (Callback callback : callbacks) {
                callback.onInserted(position, data.size());
            }
        }
        loadMoreIfNeeded();
    }

    private void loadMoreIfNeeded() {
        if (loading || endReached || lastAccessedIndex < items.size() - config.pageSize) {
            return;
        }
        loading = true;
        final int loadedCount = items.size();
        fetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An invalidated source is about to be replaced by a new list.
                if (!dataSource.isInvalid()) {
                    dataSource.loadNextPage(loadedCount, config.pageSize, receiver);
                }
            }
        });
    }
}
