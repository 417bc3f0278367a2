package unnamed;

/**
 * Whether the start-up ad load found an ad.
 */
public final class AdLoadState {
    private static final AdLoadState instance = new AdLoadState();
    private volatile boolean hasAd;

    public static AdLoadState getInstance() {
        return instance;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean hasAd() {
        return hasAd;
    }
}
