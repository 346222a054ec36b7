/*
 * Declares a class whose only member is an empty private setTitle method.
 */
package com.cydeza.adapter;

public class Snippet {

    private void setTitle(){
    }
}
