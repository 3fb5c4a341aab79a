package com.dortemex.mpos.exceptions;

public class CustomException {
}
