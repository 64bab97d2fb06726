/*
 * Holds one public name string, which starts empty rather than null.
 */
package app.model;

public class AddressInfo {
    public String name;

    public AddressInfo() {
        this.name = "";
    }
}
