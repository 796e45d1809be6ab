package com.pritafen.indussdk.utils;

/**
 * Fixed request values that FetchProfile sends for every request: the same values that
 * ParamDTO holds as its defaults for these fields.
 */
public class Constant {
    public static final String OS = "android";
    public static final String LOCATION = "564645";
    public static final String GEOCODE = "5644";
    public static final String TYPE = "P";
    public static final String CAPABILITY = "546134";
}
