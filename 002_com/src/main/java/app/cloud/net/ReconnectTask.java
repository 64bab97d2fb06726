/*
 * A Runnable that calls connect on the owner's client, just as the login task does.
 */
package app.cloud.net;

class ReconnectTask implements Runnable{
    final ConnectionManager owner;

    @Override
    public void run() {
        owner.client.connect();
    }

    ReconnectTask(ConnectionManager owner) {
        this.owner = owner;
    }
}
