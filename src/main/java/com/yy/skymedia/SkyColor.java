package com.yy.skymedia;

/**
 * A colour for solid-colour sources (SkyResource.makeSolidColor); channels run from 0 to 1 and are
 * read by the native encoder.
 */
public class SkyColor {

    public double r = 0;
    public double g = 0;
    public double b = 0;
    public double a = 1;

}
