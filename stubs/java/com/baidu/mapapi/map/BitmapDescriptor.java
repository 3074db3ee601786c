// Stand-in for the Baidu map SDK's BitmapDescriptor: the view a marker icon is made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
