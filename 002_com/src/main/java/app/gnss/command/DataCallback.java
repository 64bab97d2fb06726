/*
 * Sends each received chunk of receiver data to several consumers in a fixed order. The external
 * listener sees the raw bytes first. Coordinate processing, cloud upload and total-station
 * handling follow. The GNSS parser then runs, and raw bytes are forwarded to the correction
 * connection in one link and CORS mode. Only the first nLen bytes of the buffer are used
 * throughout.
 */
package app.gnss.command;

import app.cloud.net.ConnectionManager;
import app.cloud.net.CloudClient;
import app.cloud.net.CorsConnectMode;
import app.gnss.sim.DataListener;
import app.model.LinkType;
import app.survey.SensorHub;

import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.NtripConfig;

/**
 * 数据返回回调
 */
class DataCallback extends DataListener {
    final GnssManager owner;

    DataCallback(GnssManager owner) {
        this.owner = owner;
    }

    /**
     * 接收数据回调接口
     *
     * @param nLen  数据长度
     * @param buffer 数据内容
     */
    @Override
    public void onData(int nLen, byte[] buffer) {
        // The external listener gets the untouched chunk before any other consumer.
        if (owner.externalDataListener != null) {
            owner.externalDataListener.onData(nLen, buffer);
        }
        // Coordinate processing is skipped when the data link is ExtendSource.
        if (LinkController.getInstance().config.dataLinkConfig.linkType != LinkType.ExtendSource) {
            CoordinateSystemManager.getInstance().processRtkData(buffer, nLen);
        }
        if (CloudClient.getInstance().isUploading()) {
            CloudClient.getInstance().send(new String(buffer, 0, nLen));
        }
        if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
            /* 全站仪接收处理*/
            String[] lines = (new String(buffer, 0, nLen)).split("\r\n");
            for (String s : lines) {
                CommandManager.getInstance().onReceivedText(s);
            }
            CommandManager.getInstance().onReceivedBytes(buffer, nLen);
            // 转发至传感器解析器
            SensorHub.getInstance().feed(buffer, nLen);
            // In total-station mode stopCollecting is called once for every received chunk.
            owner.stopCollecting();
        }
        // The parser's GGA data is pushed to the correction server only when ProcessParse returns
        // true.
        if (owner.parser.ProcessParse(buffer, nLen)) {
            // 向服务器发送
            ConnectionManager.getInstance().pushGga(owner.parser.GetGnssDataGGA());
        }
        // Raw bytes are forwarded only when both the ExtendSource link and the specific CORS
        // connect mode hold.
        if (LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.ExtendSource &&
                NtripConfig.getInstance().getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_QIANXUN) {
            ConnectionManager.getInstance().pushBytes(buffer, nLen);
        }
    }
}
