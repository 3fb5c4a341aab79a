package com.dortemex.mpos.charge.pos.listener;

public class HomeListener {
}
