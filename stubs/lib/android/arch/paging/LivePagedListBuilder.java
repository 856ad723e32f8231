// Stands in for android.arch.paging.LivePagedListBuilder (Paging 1.x, not served by any registry).
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

/**
 * Unlike the Paging 1.x builder, this one has no way to set an initial load key or a boundary
 * callback; only the page configuration and the fetch executor can be chosen.
 */
public final class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;
    private Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this(dataSourceFactory, new PagedList.Config.Builder().setPageSize(pageSize).build());
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        this.fetchExecutor = fetchExecutor;
        return this;
    }

    /**
     * The first PagedList is built when the LiveData first gets an active observer; each time its
     * data source is invalidated a new source is created and a new PagedList posted.
     */
    public LiveData<PagedList<Value>> build() {
        final DataSource.Factory<Key, Value> factory = dataSourceFactory;
        final PagedList.Config pagedListConfig = config;
        final Executor fetch = fetchExecutor;
        final Executor mainThread = ArchTaskExecutor.getMainThreadExecutor();
        return new LiveData<PagedList<Value>>() {
            private boolean started;
            private DataSource<Key, Value> dataSource;

            private final Runnable createList = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        if (dataSource != null) {
                            dataSource.removeInvalidatedCallback(onInvalidated);
                        }
                        DataSource<Key, Value> source = factory.create();
                        dataSource = source;
                        source.addInvalidatedCallback(onInvalidated);
                        PagedList<Value> pagedList = new PagedList<>(source, pagedListConfig, mainThread, fetch);
                        // An invalidated source has already asked for its replacement.
                        if (!source.isInvalid()) {
                            postValue(pagedList);
                        }
                    }
                }
            };

            private final DataSource.InvalidatedCallback onInvalidated = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    fetch.execute(createList);
                }
            };

            @Override
            protected void onActive() {
                if (!started) {
                    started = true;
                    fetch.execute(createList);
                }
            }
        };
    }
}
