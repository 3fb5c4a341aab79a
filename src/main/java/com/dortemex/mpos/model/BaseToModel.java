package com.dortemex.mpos.model;

/** A result that carries a state (0 failure, 1 success). */
public class BaseToModel {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
