package app.cloud.net;

/**
 * 连接任务（ConnectTask）
 * 执行 CloudClient.connect() 的 Runnable 包装。
 */
class ConnectTask implements Runnable {
    final CloudClient owner;

    ConnectTask(CloudClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs connect() on whichever thread executes it; it keeps no state of its own.
        owner.connect();
    }
}
