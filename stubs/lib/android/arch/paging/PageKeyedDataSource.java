// Stands in for android.arch.paging.PageKeyedDataSource (Paging 1.x, not served by any registry).
package android.arch.paging;

import java.util.List;

/**
 * Pages by key: the first load keeps loadInitial's next key, each later load passes it to
 * loadAfter and replaces it, and a null key ends paging; unlike Paging, loadBefore is never
 * called, so nothing is prepended.
 */
public abstract class PageKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    public static class LoadInitialParams<Key> {
        public final int requestedLoadSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedLoadSize, boolean placeholdersEnabled) {
            this.requestedLoadSize = requestedLoadSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadParams<Key> {
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public abstract static class LoadInitialCallback<Key, Value> {
        public abstract void onResult(List<Value> data, Key previousPageKey, Key nextPageKey);
    }

    public abstract static class LoadCallback<Key, Value> {
        public abstract void onResult(List<Value> data, Key adjacentPageKey);
    }

    /** Key of the page after the last one loaded; null once the end is reached. */
    private volatile Key nextKey;

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Key, Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    @Override
    void loadFirstPage(int pageSize, boolean placeholdersEnabled, final PageReceiver<Value> receiver) {
        loadInitial(new LoadInitialParams<Key>(pageSize, placeholdersEnabled), new LoadInitialCallback<Key, Value>() {
            @Override
            public void onResult(List<Value> data, Key previousPageKey, Key nextPageKey) {
                nextKey = nextPageKey;
                receiver.onPage(data, nextPageKey == null);
            }
        });
    }

    @Override
    void loadNextPage(int loadedCount, int pageSize, final PageReceiver<Value> receiver) {
        loadAfter(new LoadParams<Key>(nextKey, pageSize), new LoadCallback<Key, Value>() {
            @Override
            public void onResult(List<Value> data, Key adjacentPageKey) {
                nextKey = adjacentPageKey;
                receiver.onPage(data, adjacentPageKey == null);
            }
        });
    }
}
