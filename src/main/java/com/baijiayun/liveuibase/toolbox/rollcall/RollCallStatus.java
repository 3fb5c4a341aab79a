package com.baijiayun.liveuibase.toolbox.rollcall;

/** The roll call: not started, being set up, going, cooling down before the next, ended. */
public enum RollCallStatus {
    Start, None, Going, CoolDown, End
}
