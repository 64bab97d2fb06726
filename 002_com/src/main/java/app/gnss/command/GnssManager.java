/*
 * Manages the app's one GNSS link. setLinkType picks a TransportLink implementation for the chosen
 * source, connectTo configures its address, and disconnect opens it with the shared state
 * listener. The RTK type from GpsSettings, and then the link type, decide which command list to
 * send after connecting. sendCommand and sendBytes write raw data and return false when no link
 * exists. checkRegisterTime takes a GnssDataTime and can post a register prompt to the handler
 * once. The callback, handler and poller objects are built with this manager and share its
 * package-visible fields.
 */
package app.gnss.command;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import app.cloud.net.ConnectionManager;
import app.event.EventPoster;
import app.gnss.sim.BluetoothLink;
import app.gnss.sim.DataListener;
import app.gnss.sim.GnssSimulator;
import app.gnss.sim.GpsTransport;
import app.gnss.sim.SerialLink;
import app.gnss.sim.StateListener;
import app.gnss.sim.SocketTransport;
import app.gnss.sim.TransportLink;
import app.gnss.sim.SerialTransport;
import app.survey.LocationState;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.parse.CDataParseManage;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssOutputListener;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class GnssManager {
	private static GnssManager instance;

	WifiManager wifiManager;
	/**
	 * Set once checkRegisterTime has sent the register message, so later restricted dates do not
	 * send it again; nothing in this class sets it back to false.
	 */
	boolean licenseNotified = false;

	int currentIndex = -1;
	int lastIndex = -1;

	DataListener externalDataListener = null;

	/**
	 * Each listener is built with this manager. setLinkType gives dataListener to every new link,
	 * and disconnect gives stateListener to the link it opens.
	 */
	private StateListener stateListener = new ConnectCallback(this);
	private DataListener dataListener = new DataCallback(this);

	boolean autoReconnect = true;
	boolean ready = false;
	boolean timeSync = true;

	private Context context = null;
	/**
	 * The parser is given this listener in getInstance, and only when the instance is first
	 * created.
	 */
	GnssOutputListener outputListener = new GnssDataListener(this);
	Handler handler = new MessageHandler(this);
	boolean running = false;
	Handler uiHandler = new Handler();
	/**
	 * init posts this runnable on uiHandler with a 1000 ms delay.
	 */
	Runnable retryRunnable = new StatusPoller(this);

	boolean autoStart = true;

	/**
	 * Starts as FAIL. disconnect sets it to STATE before opening, and refuses to open again while
	 * it reads SUCCESS.
	 */
	StateListener.StateResult state = StateListener.StateResult.FAIL;

	/**
	 * Holds the result of the last configure call made by connectTo.
	 */
	private boolean connectOk = false;

	TransportLink connection = null;
	CDataParseManage parser = null;
	GnssRefStationData refStationData = null;

	/**
	 * 如果位置状态已有定位，则在位置状态的同步锁内发送重置事件。
	 */
	final void stopCollecting() {
		// Nothing is posted when there is no LocationState or it has no fix. The fix check and the
		// reset post both run while LOCK_KEY is held, so code that synchronizes on the same key
		// sees them as one step.
		if (LocationState.getInstance() != null) {
			LocationState.getInstance();
			synchronized (LocationState.LOCK_KEY) {
				// 如果已有定位
				if (LocationState.getInstance().hasFix()) {
					// 发送重置事件
					EventPoster.postReset();
				}
			}
		}
	}

	/**
	 * 显示坐标系参数期限已过的提示对话框
	 */
	final void showDateExpiredDialog() {
		String message = AppUtils.getStringById(R.string.string_coordsystem_par_limit_date_over);
		GeoDialogHelper geoDialogHelper = new GeoDialogHelper(AppUtils.currentActivity, AppUtils.getStringById(R.string.dialog_prompt),
				message, AppUtils.getStringById(R.string.button_ok), null);
		geoDialogHelper.show2();
	}

	public ArrayList<Command> getCommands() {

		ArrayList<Command> commands = null;

		// Geo types include the M5 and S321 variants. A type that matches none of the three
		// branches, such as TYPE_GPS, leaves commands null, so callers must handle null.
		if (GpsSettings.getInstance().getRtkType().isGeo()) {
			CommandManager.getInstance().clearAwaitingAck();
			commands = getConnectedCommands();
		} else if (GpsSettings.getInstance().getRtkType().isSouth()) {
			// For South receivers the version setting is written at once over the current link,
			// before the list is built. The result of that write is not checked here.
			sendCommand("#sic,,set,device.sic_version,sic_1.2\r\n");
			commands = getWifiCommands();
		} else if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
			commands = getLocalCommands();
		}

		return commands;
	}


	public ArrayList<Command> getLocalCommands() {
		ArrayList<Command> commands = new ArrayList<>();
		commands = CommandSet.getInstance().getInitCommands();

		return commands;
	}

	/**
	 * Clears the data listener.
	 */
	public void clearDataListener() {
		externalDataListener = null;
	}

	/**
	 * 打开当前连接。
	 *
	 * 设置状态监听器并打开连接，同时清除参考站数据。
	 *
	 * @return 如果已打开连接，则返回true；如果没有连接或状态已为成功，则返回false。
	 */
	public boolean disconnect() {
		if (connection == null) {
			// 检查是否有连接
			return false;
		}

		if (StateListener.StateResult.SUCCESS == getState()) {
			// 检查连接是否已经成功建立
			return false;
		}

		state = StateListener.StateResult.STATE;
		// The listener is attached before open() so that any state change raised while opening
		// reaches it.
		connection.setStateListener(stateListener);
		connection.open();
		refStationData = null;

		return true;
	}

	public boolean stopLink() {
		if (this.connection == null) {
			return false;
		}
		// close() keeps the connection reference. A later disconnect() can therefore reopen the
		// same link, and setLinkType for the same type still returns early.
		this.connection.close();
		return true;
	}

	/**
	 * 获取当前状态
	 *
	 * @return the current state
	 */
	public StateListener.StateResult getState() {
		return state;
	}

	public SourceType getLinkType() {
		if (connection != null) {
			return connection.getType();
		}

		// Without a link the type is UNKNOWN, which makes getConnectedCommands and getWifiCommands
		// return empty lists.
		return SourceType.UNKNOWN;
	}

	/**
	 * Gets the running state of this GnssManager object.
	 *
	 * @return true if the receiver is running, false otherwise
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Sends the register prompt message to the handler when the check reports a restriction.
	 */
	public boolean sendRegisterMessage() {
		// The message goes to the handler with what set to 4. When handler is null nothing is
		// sent, but the method still returns true, because the return value reflects only the
		// restriction check.
		if (RestrictedRegionChecker.getInstance().isRestricted()) {
			Message message = new Message();
			message.what = 4;

			if (handler != null)
				handler.sendMessage(message);

			return true;
		}

		return false;
	}

	/**
	 * 获取连接设备的命令集合
	 *
	 * 根据连接类型返回不同的命令集合
	 *
	 * @return ArrayList<Command> 返回一个包含特定命令的数组列表
	 */
	public ArrayList<Command> getConnectedCommands() {
		ArrayList<Command> commands = new ArrayList<>();
		// BLUETOOTH, DEMO and COM share one branch. In each branch every call overwrites commands,
		// so the list returned is the one from the final getByEnabled(false) call. Other link
		// types give an empty list.
		switch (getLinkType()) {
			case BLUETOOTH:
			case DEMO:
			case COM:
				commands = CommandHandler.getInstance().getByTwoFlags(true, false);
				commands = CommandHandler.getInstance().getByEnabled(false);
				break;
			case WIFI:
				// 根据RTK类型
				String mode = GpsSettings.getInstance().getRtkType().getProtocolName();
				commands = CommandHandler.getInstance().getByActiveName(true, mode);
				commands = CommandHandler.getInstance().getByTwoFlags(false, true);
				commands = CommandHandler.getInstance().getByEnabled(false);
				break;

			default:
				break;
		}

		return commands;
	}

	public ArrayList<Command> getWifiCommands() {
		ArrayList<Command> commands = new ArrayList<>();
		// Only Bluetooth and WiFi links get enabled commands; any other link type gets an empty
		// list.
		switch (getLinkType()) {
			case BLUETOOTH:
			case WIFI:
				commands = CommandHandler.getInstance().getByEnabled(true);
				break;
			default:
				break;
		}

		return commands;
	}

	/**
	 * 设置对象的就绪状态
	 *
	 * @param ready 表示对象准备情况的布尔值
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * 设置运行状态
	 *
	 * @param running 表示运行状态的布尔值
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * 设置时间同步标志
	 *
	 * @param timeSync 时间同步标志
	 */
	public void setTimeSync(boolean timeSync) {
		this.timeSync = timeSync;
	}

	public static GnssManager getInstance() {
		// The instance is created lazily. The parser is built and given outputListener only here,
		// so parser output reaches this instance from the first getInstance call on.
		if (instance == null) {
			instance = new GnssManager();
			instance.parser = new CDataParseManage();

			instance.parser.RegGnssOutputListener(instance.outputListener);
		}

		return instance;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	/**
	 * Call before setLinkType(LOCAL), since GpsTransport receives the context stored here. uiHandler
	 * uses the looper of the thread that created this manager; the poller first runs 1000 ms
	 * later.
	 */
	public void init(Context context) {
		this.context = context;

		// Needs a non-null context, because the WifiManager is fetched through the context stored
		// just above.
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		uiHandler.postDelayed(retryRunnable, 1000);
	}

	public boolean connectTo(String address) {
		if (connection == null) {
			return false;
		}

		// 检查当前连接类型是否为WIFI
		if (connection.getType() == SourceType.WIFI) {
			// 如果是WIFI，则使用接收机热点地址（设置 gnss.wifi.host，缺省 192.168.10.1）和RTK类型对应的端口号
			address = StringFormatter.format("%s:%d", System.getProperty("gnss.wifi.host", "192.168.10.1"),
					Integer.getInteger("gnss.wifi.port", GpsSettings.getInstance().getRtkType().getPort()));
		}

		// 对连接进行配置
		connectOk = connection.configure(address);

		// 返回连接配置的结果
		return connectOk;
	}


	/**
	 * Sets a data listener that gets notified when data is received.
	 *
	 * @param externalDataListener the listener to set
	 */
	public void setDataListener(DataListener externalDataListener) {
		this.externalDataListener = externalDataListener;
	}

	public void setArithmeticType(int type) {
		if (parser != null) {
			parser.setArithmeticType(type);
		}
	}

	/**
	 * Passes the GPS date to the register check and sends the register message once
	 * if restricted. Always returns true.
	 *
	 * @param time GPS time
	 */
	boolean checkRegisterTime(GnssDataTime time) {
		// Years before 2017 return true at once, and checkDate is not called for them.
		if (time.getYear() < 2017) {
			return true;
		}

		// Check date and update status.
		RestrictedRegionChecker.getInstance().checkDate(time.getYear(), time.getMonth(), time.getDay());

		// licenseNotified limits the message to once per manager instance. sendRegisterMessage
		// checks isRestricted again before it sends.
		if (RestrictedRegionChecker.getInstance().isRestricted() && !licenseNotified) {
			sendRegisterMessage();
			licenseNotified = true;
		}

		return true;
	}

	void showToast(int id) {
		// Shows a short toast, centered, on the current activity.
		Toast toast = Toast.makeText(AppUtils.currentActivity, id, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Asking for the current link's type keeps the open link. Otherwise the old link is closed
	 * before a new one replaces it; WIFI and NETWORK both get a SocketTransport.
	 */
	public void setLinkType(SourceType type) {
		if (type == null) {
			return;
		}

		if (connection != null && connection.getType() == type) {
			return;
		}

		// The old link is closed before the field is replaced, so it does not stay open once
		// nothing refers to it.
		if (connection != null) {
			connection.close();
		}

		switch (type) {
			case BLUETOOTH:
				connection = new BluetoothLink();
				break;
			case WIFI:
				connection = new SocketTransport();
				break;
			case DEMO:
				connection = new GnssSimulator();
				break;
			case COM:
				connection = new SerialLink();
				break;
			case NETWORK:
				connection = new SocketTransport();
				break;
			case LOCAL:
				connection = new GpsTransport(context);
				break;
			case UBLOX_COM:
				connection = new SerialTransport();
				break;
			default:
				break;
		}

		// Each new link gets the shared dataListener, and its unwrapped transport is registered
		// with ConnectionManager. The state listener is attached later, by disconnect().
		if (connection != null) {
			connection.setDataListener(dataListener);
			ConnectionManager.getInstance().setTransport(connection.unwrap());
		}
	}

	public boolean sendCommand(String command) {
		if (connection == null) {
			return false;
		}

		// The text is sent as given, so callers add their own line endings, as getCommands does
		// with \r\n.
		return (connection.writeString(command));
	}

	public boolean sendBytes(byte[] data) {
		if (connection == null) {
			return false;
		}

		// data must be non-null, because its length is read before the write.
		return connection.write(data.length, data);
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
}
