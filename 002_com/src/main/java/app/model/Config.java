/*
 * Mutable settings record for one device option, with a copy constructor that copies all six
 * fields into a new instance.
 */
package app.model;

public class Config {
	/**启用此功能*/
	public boolean enabled = false;

	/**卫星频率启用的位图索引*/
	public int index = 0;

	/*用于改变星座，卫星仰角等设置下限值*/
	public double lowerBound = 0;

	/*用于改变星座，卫星仰角等设置上限值*/
	public double upperBound = 0;

	/**设置文本提示*/
	public String label = "";

	/**
	 * 设备里面有些功能是分级配置的，比如低中高，或者1秒，2秒，3秒等，用于标识界别索引值
	 */
	public int level = 0;

	public Config() {}

	public Config(Config other) {
		enabled = other.enabled;
		index = other.index;
		lowerBound = other.lowerBound;
		upperBound = other.upperBound;
		label = other.label;
		level = other.level;
	}
}
