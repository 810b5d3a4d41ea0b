package stats;

/** Outcome of the last vendor settings page opened by the permission guide: -1 none, 0 failed, 1 opened. */
public final class SettingsStats {
    static int state = -1;

    public static void reset() {
        state = -1;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
