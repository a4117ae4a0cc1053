package com.evlerex.yunxing.wheel;

/**
 * Numeric wheel adapter. <br>
 * 数字Wheel适配器接口
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * Wheel的个数
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index. 根据位置获取Wheel项
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. It is used to determine the wheel width. 获取字符串长度
	 * If -1 is returned there will be used the default wheel width.
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
