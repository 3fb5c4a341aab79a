package com.dortemex.mpos.charge.pos.mpos.shangying;

public interface SYTradeInterfaces {
}
