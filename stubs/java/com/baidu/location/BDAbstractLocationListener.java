// Stand-in for the Baidu location SDK (not public here): small stand-in listener type.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
