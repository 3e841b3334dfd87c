package com.zallatra.artworkselfie.Bean;

/**
 * One mask of a collage theme: its file name and its box (x, y, width, height) in percent of the
 * square's side.
 */
public class MaskBeen {
    private String MN;
    private String X;
    private String Y;
    private String W;
    private String H;

    public String getMN() {
        return MN;
    }

    public void setMN(String MN) {
        this.MN = MN;
    }

    public String getX() {
        return X;
    }

    public void setX(String x) {
        X = x;
    }

    public String getY() {
        return Y;
    }

    public void setY(String y) {
        Y = y;
    }

    public String getW() {
        return W;
    }

    public void setW(String w) {
        W = w;
    }

    public String getH() {
        return H;
    }

    public void setH(String h) {
        H = h;
    }
}
