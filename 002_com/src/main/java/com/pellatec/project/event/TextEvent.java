/*
 * Carries one string to EventBus subscribers. A null argument is stored as given.
 */
package com.pellatec.project.event;

public class TextEvent {
    String text = new String();

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
