/*
 * Handles one tick of the command queue, run each second on the manager's main-looper handler
 * while the queue has commands. Each tick it resends the head, gives up on it, or passes a NAK
 * step.
 */
package app.gnss.command;

import app.event.EventPoster;
import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

class CommandPollTask implements Runnable {
    final CommandManager manager;

    CommandPollTask(CommandManager commandManager) {
        this.manager = commandManager;
    }

    public void run() {
        if (this.manager.getQueueSize() <= 0) {
            return;
        }
        Command command = this.manager.commands.get(0);
        this.manager.currentCommand = this.manager.commands.get(0);
        // Out of retries: code 2 is posted, and awaitingAck is set if no echo was seen, before
        // moving on.
        if (command.retriesLeft < 0) {
            if (command.awaitingEcho) {
                this.manager.awaitingAck = true;
            }
            if (!command.description.isEmpty()) {
                EventPoster.postIntString(2, command.description);
                if (command.description.equalsIgnoreCase(AppUtils.getStringById(R.string.command_function_set_start_get_mount_point))
                        || command.description.equalsIgnoreCase("获取接入点...")) {
                    EventPoster.postToggle(false);
                }
            }
            manager.advanceQueue();
        } else {
            if (command.expectedReply.equalsIgnoreCase("NAK")) {
                EventPoster.postIntString(1, command.description);
                this.manager.advanceQueue();
            } else {
                command.retriesLeft--;
                int wait = command.retryInterval;
                // Intervals outside 1 to 1000 fall back to 3.
                if (wait <= 0 || wait > 1000) {
                    wait = 3;
                }
                // With retriesLeft 4 and interval 2 the ticks count 3, 2, 1, 0, -1, resending at 2
                // and 0; the tick after that finds -1 and gives up.
                if (command.retriesLeft % wait == 0) {
                    this.manager.sendCommand(command);
                }
            }
        }
        if (this.manager.getQueueSize() > 0) {
            this.manager.handler.postDelayed(this, 1000);
        }
    }
}
