/*
 * Uses the same numbering as SightType: PRISM 0, REFLECTORLESS 1, SHEET 2. The counter sits in a
 * nested class because an enum constructor may not read the enum's own non-constant static fields.
 */
package app.survey;

public enum TargetType {
    TYPE_TARGET_PRISM(0),
    TYPE_TARGET_REFLECTORLESS,
    TYPE_TARGET_SHEET;

    private final int value;

    private TargetType(){
        this.value = TargetOrdinalCounter.next++;
    }

    public int getValue() {
        return value;
    }

    private TargetType(int start){
        this.value = start;
        TargetOrdinalCounter.next = start + 1;
    }

    private static class TargetOrdinalCounter{
        private static int next;
    }
}
