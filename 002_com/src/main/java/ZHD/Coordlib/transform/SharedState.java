package ZHD.Coordlib.transform;

/**
 * The zone, layer, grid size and deformation kind of the project that ProjectSettings loaded or
 * saved last.
 */
public final class SharedState {
    public static int zoneNumber = 0;
    public static int layerIndex = 0;
    public static int colCount = 0;
    public static int rowCount = 0;
    public static TransformKind deformMode = TransformKind.unknow;

    private SharedState() {
    }
}
