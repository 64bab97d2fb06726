/*
 * Holds one step for CommandManager's queue as public fields: what to send, what reply ends the
 * step, and its retry counters.
 */
package app.gnss.command;

public class Command {
	public String command = "";
	public String expectedReply = "";
	/**
	 * CommandPollTask resends every retryInterval ticks; a value of zero or below makes
	 * sendCommand advance without waiting.
	 */
	public int retryInterval = 3;
	/**
	 * Negative means no retries are left, so the next poll tick gives up on the command.
	 */
	public int retriesLeft = -1;
	public boolean awaitingEcho = true;
	public String description = "";
	public int sendMode = 0;  // 0 send command 1 send bytes
	public byte[] rawBytes = null;
	public int rawByteCount = 0;
	public byte[] expectedBytes = null;
	public int expectedByteCount = 0;

	public void setCommand(String command) {
		this.command = command;
	}

	public void setExpectedReply(String expectedReply) {
		this.expectedReply = expectedReply;
	}

	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}

	public void setRetriesLeft(int retriesLeft) {
		this.retriesLeft = retriesLeft;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
