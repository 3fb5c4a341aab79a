package com.dortemex.mpos.charge.correspond.message;

public class YIMessage {
}
