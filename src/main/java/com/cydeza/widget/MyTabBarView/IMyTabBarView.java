/*
 * Callback that MyTabBarView notifies with the zero-based index of the tapped tab.
 */
package com.cydeza.widget.MyTabBarView;

public interface IMyTabBarView {
    void tabBarClick(int tag);
}
