/*
 * Runs on owner.mainHandler, restarting uploading when it is enabled but disconnected, and reposts
 * itself every 5 seconds only while uploadEnabled stays true.
 */
package app.cloud.net;

/**
 * 上传重连任务（UploadReconnectTask）
 * 每 5 秒检测一次：若上传标志开启且未连接，
 * 重新调用 startUploading()。
 */
class UploadReconnectTask implements Runnable {
    final CloudClient owner;

    UploadReconnectTask(CloudClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.uploadEnabled && !owner.isConnected()){
            owner.startUploading();
        }
        if(owner.uploadEnabled){
            owner.mainHandler.postDelayed(this, 5 * 1000);
        }
    }
}
