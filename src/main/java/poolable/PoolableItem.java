package poolable;

/** What pool.ObjectPool holds. */
public interface PoolableItem {
}
