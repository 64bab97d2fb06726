/*
 * Enum with explicit int values: the first constant sets its value and seeds a counter, and each
 * later constant without an argument takes the next number, so TYPE_SIGHT_FORE gets 1.
 */
package app.survey;

public enum SightType {
    TYPE_SIGHT_BACK(0),
    TYPE_SIGHT_FORE;

    private final int value;

    private SightType(){
        this.value = SightOrdinalCounter.next++;
    }

    public int getValue() {
        return value;
    }

    private SightType(int start){
        this.value = start;
        SightOrdinalCounter.next = start + 1;
    }

    private static class SightOrdinalCounter{
        private static int next;
    }
}
