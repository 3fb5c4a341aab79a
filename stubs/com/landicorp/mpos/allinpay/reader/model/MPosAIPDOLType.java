// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the two data-object lists of an IC trade.
package com.landicorp.mpos.allinpay.reader.model;

public enum MPosAIPDOLType { ONLINE_DOL, RESPONSE_DOL }
