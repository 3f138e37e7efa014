package com.uc.pdasdk.print;

/**
 * One printable part of a job: a {@link TextData} or a {@link BitmapData}.
 */
public interface PrintData {
}
