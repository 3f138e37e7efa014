/*
 * Collects text and bitmap items in order; add drops empty text, null bitmaps and any other type,
 * and returns this for chaining.
 */
package com.uc.pdasdk.print;

import java.util.ArrayList;

public class MixedData {
    ArrayList<Object> dataList = new ArrayList<>();

    public MixedData add(Object data) {
        if ((data instanceof TextData && ((TextData) data).text != null && !((TextData) data).text.isEmpty()) ||
                (data instanceof BitmapData) && (((BitmapData) data).bitmap != null)) {
            dataList.add(data);
        }
        return this;
    }
}
