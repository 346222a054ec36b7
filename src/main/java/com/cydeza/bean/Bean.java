/*
 * Pairs a name with a boolean selection flag, and toString prints both.
 */
package com.cydeza.bean;

public class Bean {
    public String name;
    public boolean isSelected;

    @Override
    public String toString() {
        return "Bean [isSelected=" + isSelected + ", name=" + name + "]";
    }
}
