package unnamed;

/**
 * The two callbacks of a data load: one gets the loaded data, the other a failure.
 */
public final class DataLoader {

    public interface LoadCallback {
        void onResult(Object data);
    }

    public interface ErrorCallback {
        void onError(String message, PromotionData data);
    }
}
