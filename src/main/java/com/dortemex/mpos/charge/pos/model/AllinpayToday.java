package com.dortemex.mpos.charge.pos.model;

public class AllinpayToday {
}
