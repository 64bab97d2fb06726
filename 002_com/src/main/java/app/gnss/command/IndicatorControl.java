package app.gnss.command;

/**
 * Keeps the kind of GNSS board the receiver reports (0 unknown, 1 OEM-T, 2 OEM-C).
 */
public class IndicatorControl {
    private static IndicatorControl instance = null;
    private int boardType = 0;

    public static IndicatorControl getInstance() {
        if (instance == null) {
            instance = new IndicatorControl();
        }
        return instance;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }
}
