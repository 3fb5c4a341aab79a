package com.dortemex.mpos.charge.pos.mpos.setting;

public class TitleBarViewController {
}
