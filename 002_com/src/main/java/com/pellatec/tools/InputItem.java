/*
 * Holds one piece of calculator input text together with its ItemType; both fields can be changed
 * through setters.
 */
package com.pellatec.tools;

public class InputItem {
    private String input;
    private ItemType type;

    public InputItem(String input, ItemType type) {
        this.input = input;
        this.type = type;
    }

    public String getText() {
        return input;
    }

    public ItemType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Calls type.toString() directly, so a null type throws here, while a null input prints as
        // "null".
        return "InputItem [input=" + input + ", type=" + type.toString() + "]";
    }

    public void setText(String code) {
        this.input = code;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
}
