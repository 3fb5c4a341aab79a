package com.dortemex.mpos.charge.correspond.message.msgaction.Iac;

public interface BAction {
}
