// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes a marker icon from a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
