package tv.athena.utils;

public final class R {
    private R() {
    }
}
