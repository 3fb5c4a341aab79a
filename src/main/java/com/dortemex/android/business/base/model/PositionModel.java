/*
 * Mutable holder for one int position. It is 0 after the no-argument constructor, or the given
 * value after the other constructor.
 */
package com.dortemex.android.business.base.model;

public class PositionModel {

    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PositionModel(){

    }

    public PositionModel(int position){
        this.position = position;
    }
}
