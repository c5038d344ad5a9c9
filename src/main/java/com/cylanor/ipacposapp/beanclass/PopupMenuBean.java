/*
 * Describes one popup menu entry with two int values, a title, a description and a Class object.
 * All of them are supplied to the single constructor and can be changed through setters.
 */
package com.cylanor.ipacposapp.beanclass;

public class PopupMenuBean {
    private int imagename;
    private int bgdrawable;
    /**
     * The empty-string initializers never survive construction, because the only constructor
     * always overwrites titlename and descname, so passing null leaves them null.
     */
    private String titlename="";
    private String descname="";
    /**
     * intentclass is a raw Class, so any class can be stored, and getIntentclass returns that same
     * object to the caller.
     */
    private Class intentclass;

    public PopupMenuBean(int imagename, int bgdrawable, String titlename, String descname, Class intentclass) {
        this.imagename = imagename;
        this.bgdrawable = bgdrawable;
        this.titlename = titlename;
        this.descname = descname;
        this.intentclass = intentclass;
    }

    public int getImagename() {
        return imagename;
    }

    public void setImagename(int imagename) {
        this.imagename = imagename;
    }

    public int getBgdrawable() {
        return bgdrawable;
    }

    public void setBgdrawable(int bgdrawable) {
        this.bgdrawable = bgdrawable;
    }

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    public String getDescname() {
        return descname;
    }

    public void setDescname(String descname) {
        this.descname = descname;
    }

    public Class getIntentclass() {
        return intentclass;
    }

    public void setIntentclass(Class intentclass) {
        this.intentclass = intentclass;
    }
}
