package com.dortemex.mpos.charge.pos.view;

public class PaintView {
}
