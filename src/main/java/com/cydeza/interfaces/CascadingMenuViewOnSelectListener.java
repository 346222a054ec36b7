package com.cydeza.interfaces;

import com.cydeza.model.Area;

/**
 * 获取用户选中的城市
 */
public interface CascadingMenuViewOnSelectListener {

		/**
		 *
		 * @param area 含省市区的对象
		 */
	public void getValue(Area area);

}
