/*
 * Holds one print command as a plain bean with a getter and setter per field. Any key the JSON
 * leaves out keeps Java's default: null for name, flag and data, 0 for the numbers, and false for
 * runOnNewThread.
 */
package pdap.lianjiao.com.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * A page's print command, filled by fastjson from the command's JSON.
 */
public class Action {
    private String name;
    /**
     * No unit or range is checked here, so any number the JSON gives is stored as it is.
     */
    private int top;
    private int forwardMorePaper;
    private String flag;
    private boolean runOnNewThread;
    private int width;
    private int height;
    private int concentration;
    /**
     * Kept as a fastjson JSONArray rather than typed objects, so items with different keys, such
     * as text in one and printType with contents in another, fit in one list.
     */
    private JSONArray data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getForwardMorePaper() {
        return forwardMorePaper;
    }

    public void setForwardMorePaper(int forwardMorePaper) {
        this.forwardMorePaper = forwardMorePaper;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isRunOnNewThread() {
        return runOnNewThread;
    }

    public void setRunOnNewThread(boolean runOnNewThread) {
        this.runOnNewThread = runOnNewThread;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getConcentration() {
        return concentration;
    }

    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
