/*
 * User and password strings, both defaulting to empty.
 */
package app.model;

public class Credentials {
    public String user = "";
    public String password = "";
}
