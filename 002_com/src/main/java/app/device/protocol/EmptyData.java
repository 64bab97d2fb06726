/*
 * Payload with no fields, for frame types whose body carries nothing.
 */
package app.device.protocol;

public class EmptyData implements ProtocolData {
}
