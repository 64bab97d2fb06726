/*
 * Timer task that, on each run, sends a freshly encoded acknowledgement built from the owner's
 * credentials on the owner's socket.
 */
package app.coord.service;

import app.device.protocol.AckProtocol;

import java.net.DatagramPacket;
import java.util.TimerTask;

/**
 * 定时发送数据包
 */
class PacketSendTask extends TimerTask {

    final NetClient owner;

    PacketSendTask(NetClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        final byte[] protocol = new AckProtocol(owner.username, owner.password).encode();
        final DatagramPacket packet = new DatagramPacket(protocol, 0, protocol.length);
        try {
            // No address is set on the packet, so the socket must already be connected; errors are
            // only printed, so later runs stay scheduled.
            owner.socket.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
