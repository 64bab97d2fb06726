/*
 * Builds command lists for a total station. Each getter fills the inherited commands list and
 * returns it, and every command is retried every 2 ticks from 4 retries. Only getInitCommands
 * clears the list first, so it returns exactly its three steps. The other getters append to
 * whatever the list already holds.
 */
package app.gnss.command;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class Kts440CommandSet extends CommandSet{

	@Override
	public ArrayList<Command> getInitCommands() {
		Command cmd = new Command();
		commands.clear();
		
		byte[] stimulate = new byte[1];
		stimulate[0] = 0x00;
		
		cmd = new Command();
		// Mode 1 sends the raw bytes with no line ending, and the step succeeds once the byte
		// stream holds the seven expectedBytes in a row.
		cmd.sendMode = 1;
		cmd.rawBytes = stimulate;
		cmd.rawByteCount = stimulate.length;
		byte[] startString = new byte[7];
		startString[0] = 0x30;
		startString[1] = 0x30;
		startString[2] = 0x30;
		startString[3] = 0x30;
		startString[4] = 0x30;
		startString[5] = 0x30;
		startString[6] = 0x30;
		cmd.expectedBytes = startString;
		cmd.expectedByteCount = startString.length;
		cmd.retryInterval = 2;
		cmd.retriesLeft = 4;
		cmd.description = AppUtils.getStringById(R.string.totalstation_command_function_connect_test);
		commands.add(cmd);
		
		byte[] ack = new byte[1];
		ack[0] = 0x06;
		
		cmd = new Command();
		cmd.sendMode = 0;
		// A text command answered by the one ack byte, which onReceivedBytes looks for in the byte
		// buffer.
		cmd.command = "/B 0,0,1,  0,0,0,0,0,0,0,0,0";
		cmd.expectedBytes = ack;
		cmd.expectedByteCount = ack.length;
		cmd.retryInterval = 2;
		cmd.retriesLeft = 4;
		cmd.description = AppUtils.getStringById(R.string.totalstation_command_function_init);
		commands.add(cmd);
		
		cmd = new Command();
		cmd.sendMode = 0;
		cmd.command = "A";
		// Matched as text: CommandManager.onReceivedText accepts any line containing "A".
		cmd.expectedReply = "A";
		cmd.retryInterval = 2;
		cmd.retriesLeft = 4;
		cmd.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
		commands.add(cmd);
		
		return commands;
	}

	@Override
	public ArrayList<Command> getHorizontalAngleCommands(double angle) {
		
		Command cmd = new Command();
		
		byte[] ack = new byte[1];
		ack[0] = 0x06;
		String ha ;
		
		cmd = new Command();
		cmd.sendMode = 0;
		// The angle is formatted by AngleFormatter.FORMAT_ANGLE_DU_FENMIAO and placed after the
		// "/Dc " prefix.
		ha = AngleFormatter.FORMAT_ANGLE_DU_FENMIAO.format(angle);
		cmd.command = StringFormatter.format("/Dc %s", ha);
		cmd.expectedBytes = ack;
		cmd.expectedByteCount = ack.length;
		cmd.retryInterval = 2;
		cmd.retriesLeft = 4;
		cmd.description = AppUtils.getStringById(R.string.totalstation_command_function_set_ha);
		commands.add(cmd);
		
		return commands;
	}

	@Override
	public ArrayList<Command> getConnectTestCommands() {
		byte[] stimulate = new byte[1];
		stimulate[0] = 0x00;
		
		Command cmd = new Command();
		cmd = new Command();
		// The same single-step connect test as the first init command, appended without clearing
		// the list.
		cmd.sendMode = 1;
		cmd.rawBytes = stimulate;
		cmd.rawByteCount = stimulate.length;
		byte[] startString = new byte[7];
		startString[0] = 0x30;
		startString[1] = 0x30;
		startString[2] = 0x30;
		startString[3] = 0x30;
		startString[4] = 0x30;
		startString[5] = 0x30;
		startString[6] = 0x30;
		cmd.expectedBytes = startString;
		cmd.expectedByteCount = startString.length;
		cmd.retryInterval = 2;
		cmd.retriesLeft = 4;
		cmd.description = AppUtils.getStringById(R.string.totalstation_command_function_connect_test);
		commands.add(cmd);
		return commands;
	}

	@Override
	public ArrayList<Command> getAzimuthCommands() {
		Command cmd = new Command();
		
		cmd = new Command();
		cmd.sendMode = 0;
		cmd.command = "Ea";
		// Finished when a received text line contains "Ea".
		cmd.expectedReply = "Ea";
		cmd.retryInterval = 2;
		cmd.retriesLeft = 4;
		cmd.description = AppUtils.getStringById(R.string.totalstation_textview_measure_azimuthanddis);
		commands.add(cmd);
		
		return commands;
	}
}
