/*
 * Returns the SDK version as a fixed string literal.
 */
package com.uc.pdasdk;

public class Version {
    public static String get(){
        return "1.18";
    }
}
