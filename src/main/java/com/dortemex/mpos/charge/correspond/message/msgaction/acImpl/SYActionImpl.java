package com.dortemex.mpos.charge.correspond.message.msgaction.acImpl;

public class SYActionImpl {
}
