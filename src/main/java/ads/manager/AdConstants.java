/*
 * Holds one int of network bits in an immutable object; DEBUG_NETWORK is a shared instance built
 * from a fixed value.
 */
package ads.manager;

/**
 * The ad networks a slot may use: the control value's bits, as AdInterface reads them.
 */
public class AdConstants {
    public static final AdConstants DEBUG_NETWORK = new AdConstants(0xffffff);

    public final int networkType;

    public AdConstants(int networkType) {
        this.networkType = networkType;
    }
}
