/*
 * A Runnable that opens the owner's client connection when it runs.
 */
package app.cloud.net;

class LoginTask implements Runnable {
    final ConnectionManager owner;

    @Override
    public void run() {
        owner.client.connect();
    }

    LoginTask(ConnectionManager owner) {
        this.owner = owner;
    }
}
