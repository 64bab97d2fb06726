/*
 * Runs on the owner's uiHandler, which it re-posts itself to, so that handler's thread performs
 * each poll. It shares currentIndex and lastIndex with GnssDataListener, which sets them to 0 when
 * base data arrives. Here they count up and clear the stored records if no new data comes. The
 * link section covers the rover extended source configured through NtripConfig and the Wi-Fi link.
 * The loop continues only while each run reaches the final postDelayed.
 */
package app.gnss.command;

import app.cloud.net.ConnectionManager;
import app.incline.GnssPositionManager;
import app.model.Config;
import app.model.LinkType;
import app.model.WorkMode;
import app.gnss.sim.StateListener.StateResult;

import com.pellatec.parse.GnssRefStationData;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.NtripConfig;

// Re-posts itself every second: queries the power level, clears stale base data and keeps the links up.
class StatusPoller implements Runnable {
    /**
     * Polls left before the next extended-source reconnect. It is reloaded from
     * ConnectionManager's retry interval after each attempt and set to 0 when the link is not a
     * rover extended source.
     */
    int reconnectCountdown;
    /**
     * Polls left before the next power query. Starting at 30, the first query goes out on the 31st
     * run and then every 31 runs.
     */
    int powerQueryCountdown;
    final GnssManager owner;

    StatusPoller(GnssManager owner) {
        this.owner = owner;
        powerQueryCountdown = 30;
        reconnectCountdown = 10;
    }

    @Override
    public void run() {
        // The power query and both base-data timers run only for a GEO RTK type.
        if (GpsSettings.getInstance().getRtkType().isGeo()) {
            powerQueryCountdown--;
            if (powerQueryCountdown < 0) {
                owner.sendCommand("GET,DEVICE.POWER_LEVEL\r\n");
                // At the same 31-poll rate, a running connection whose state is FAIL is torn down.
                if (owner.state == StateResult.FAIL && owner.running && owner.connection != null) {
                    owner.disconnect();
                }

                powerQueryCountdown = 30;
            }

            // currentIndex counts runs since the last base info, with -1 meaning stopped.
            // Starting from 0, the 61st run clears the record by storing an empty Config.
            if (owner.currentIndex != -1) {
                if (++owner.currentIndex > 60) {
                    Config config = new Config();
                    GnssPositionManager.getInstance().setDataRecord(config);
                    owner.currentIndex = -1;
                }
            }

            // lastIndex works like currentIndex with a shorter span: counting from 0, the 11th run
            // stores null as the reference station.
            if (owner.lastIndex != -1) {
                if (++owner.lastIndex > 10) {
                    GnssPositionManager.getInstance().setRefStation((GnssRefStationData) null);
                    owner.lastIndex = -1;
                }
            }
        }

        if (LinkType.ExtendSource == LinkController.getInstance().config.dataLinkConfig.linkType && LinkController.getInstance().config.workMode == WorkMode.Rover) {
            // For a rover on the extended source, the enabled flag follows auto-connect. It is
            // disabled when auto-connect is off and the link is neither up nor connecting, and
            // enabled when auto-connect is on and the link is up. Other combinations leave it as
            // it is.
            if (!NtripConfig.getInstance().isAutoConnect() && !ConnectionManager.getInstance().isConnected() && !ConnectionManager.getInstance().isConnecting()) {
                ConnectionManager.getInstance().setEnabled(false);
            } else if (NtripConfig.getInstance().isAutoConnect() && ConnectionManager.getInstance().isConnected()) {
                ConnectionManager.getInstance().setEnabled(true);
            }

            if (ConnectionManager.getInstance().isActive()) {
                if (NtripConfig.getInstance().isAutoConnect() && !ConnectionManager.getInstance().isConnected()) {
                    // Example: with a retry interval of 5 and the link down, the countdown reaches
                    // -1 and triggers a connect, then is reloaded to 5, so the next attempt comes
                    // 6 polls later. The settings are re-read from NtripConfig on every attempt.
                    reconnectCountdown--;
                    if (reconnectCountdown < 0) {
                        reconnectCountdown = ConnectionManager.getInstance().getRetryInterval();
                        ConnectionManager.getInstance().configure(NtripConfig.getInstance().getConnectMode(),
                                NtripConfig.getInstance().getIp(),
                                NtripConfig.getInstance().getPort(),
                                NtripConfig.getInstance().getUserName(),
                                NtripConfig.getInstance().getPassword(),
                                NtripConfig.getInstance().getMountPoint());
                        ConnectionManager.getInstance().connect();
                    }
                }
            }
        } else {
            // Any other link or work mode closes an open ConnectionManager connection, unless
            // owner.timeSync is set.
            reconnectCountdown = 0;
            if (ConnectionManager.getInstance().isConnected() && !owner.timeSync) {
                ConnectionManager.getInstance().setEnabled(false);
                ConnectionManager.getInstance().disconnect();
            }
        }

        if (reconnectCountdown < 0 && LinkType.ExtendSource == LinkController.getInstance().config.dataLinkConfig.linkType && LinkController.getInstance().config.workMode != WorkMode.Static) {
            if (NtripConfig.getInstance().isAutoConnect() && (!ConnectionManager.getInstance().isConnected() && ConnectionManager.getInstance().isActive())) {
                ConnectionManager.getInstance().connect();
            }
            reconnectCountdown = ConnectionManager.getInstance().getRetryInterval();
        }

        // A Wi-Fi link that is not in the FAIL state but finds Wi-Fi switched off turns Wi-Fi back
        // on and stops the link.
        if (owner.getLinkType() == SourceType.WIFI && owner.getState() != StateResult.FAIL && !owner.wifiManager.isWifiEnabled()) {
            owner.wifiManager.setWifiEnabled(true);
            owner.stopLink();
        }
        // Re-posting last keeps a one-second cadence. An exception earlier in run skips this
        // re-post.
        owner.uiHandler.postDelayed(this, 1000);
    }
}
