// Stand-in for MPAndroidChart's Highlight: the highlighted point handed to a marker.
package com.github.mikephil.charting.highlight;

/**
 * Empty here, unlike MPAndroidChart's Highlight, which carries the point's x, y and data set
 * index.
 */
public class Highlight {
}
