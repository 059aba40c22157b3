// Stand-in for the map SDK's overlay base (the SDK names it "k"; the renderer can't be had here):
// keeps the info window it is given.
package com.mmi.layers;

public class k {
    private BasicInfoWindow infoWindow;

    public void setInfoWindow(BasicInfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }
}
