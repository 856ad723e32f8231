// Stands in for android.arch.paging.PositionalDataSource (Paging 1.x, not served by any registry);
// Room 1.1.1's LimitOffsetDataSource extends it.
package android.arch.paging;

import java.util.List;

/**
 * Loads rows by position: the first load starts at row 0 and records the total count, each
 * loadRange starts at the rows already loaded, and a short page or reaching the total ends paging.
 */
public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {

    public static class LoadInitialParams {
        public final int requestedStartPosition;
        public final int requestedLoadSize;
        public final int pageSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedStartPosition, int requestedLoadSize, int pageSize,
                boolean placeholdersEnabled) {
            this.requestedStartPosition = requestedStartPosition;
            this.requestedLoadSize = requestedLoadSize;
            this.pageSize = pageSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadRangeParams {
        public final int startPosition;
        public final int loadSize;

        public LoadRangeParams(int startPosition, int loadSize) {
            this.startPosition = startPosition;
            this.loadSize = loadSize;
        }
    }

    public abstract static class LoadInitialCallback<T> {
        public abstract void onResult(List<T> data, int position, int totalCount);
    }

    public abstract static class LoadRangeCallback<T> {
        public abstract void onResult(List<T> data);
    }

    /** Row count reported by the initial load. */
    private volatile int totalCount;

    public PositionalDataSource() {
    }

    public abstract void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback);

    public abstract void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback);

    /** The requested start, moved onto a page boundary inside [0, totalCount). */
    public static int computeInitialLoadPosition(LoadInitialParams params, int totalCount) {
        // Unlike Paging, which lowers the start so the initial load still reaches the last row,
        // this clamps to the last row and rounds down to a page.
        int position = Math.max(0, Math.min(params.requestedStartPosition, totalCount - 1));
        return position - position % params.pageSize;
    }

    /** The requested size, cut to the rows left after initialLoadPosition. */
    public static int computeInitialLoadSize(LoadInitialParams params, int initialLoadPosition, int totalCount) {
        return Math.min(totalCount - initialLoadPosition, params.requestedLoadSize);
    }

    @Override
    void loadFirstPage(int pageSize, boolean placeholdersEnabled, final PageReceiver<T> receiver) {
        loadInitial(new LoadInitialParams(0, pageSize, pageSize, placeholdersEnabled), new LoadInitialCallback<T>() {
            @Override
            public void onResult(List<T> data, int position, int count) {
                totalCount = count;
                receiver.onPage(data, position + data.size() >= count);
            }
        });
    }

    @Override
    void loadNextPage(final int loadedCount, final int pageSize, final PageReceiver<T> receiver) {
        loadRange(new LoadRangeParams(loadedCount, pageSize), new LoadRangeCallback<T>() {
            @Override
            public void onResult(List<T> data) {
                receiver.onPage(data, data.size() < pageSize || loadedCount + data.size() >= totalCount);
            }
        });
    }
}
