package zjtr.client.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
