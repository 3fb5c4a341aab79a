package com.dortemex.android.lib.logbest;

/**
 * One item of the writer's queue: a record to write, or a flush.
 */
class ZiyaModel {
    enum Action {
        WRITE,
        FLUSH
    }

    Action action;
    LogRecord record;
}
