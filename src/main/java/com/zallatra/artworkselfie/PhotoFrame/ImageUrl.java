/*
 * Holds the base address that FrameSupplierSubAdapter appends preview paths to.
 */
package com.zallatra.artworkselfie.PhotoFrame;

public class ImageUrl
{

    public static String PhotoFrames="http://frames-server.example/admin/AppsData/PhotoFrames700/";


    public ImageUrl() {
    }
}
