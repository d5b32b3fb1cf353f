package uts.sdk.modules.lvDownloader;

public final class R {
    private R() {

    }
}
