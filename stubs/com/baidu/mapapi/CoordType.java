// Stand-in for Baidu Map SDK's CoordType: the coordinate system of the SDK's answers.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
