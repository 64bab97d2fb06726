package app.device.protocol;

/**
 * The body of one protocol frame; each frame type carries its own kind (see BaseProtocol).
 */
public interface ProtocolData {
}
