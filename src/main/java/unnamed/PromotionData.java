package unnamed;

/**
 * The request a failed promotion fetch made: its address and the HTTP status, or -1 when no
 * answer came.
 */
public class PromotionData {
    public final String url;
    public final int responseCode;

    public PromotionData(String url, int responseCode) {
        this.url = url;
        this.responseCode = responseCode;
    }
}
