/*
 * Base for model objects that carry a string _id, an updated Date and an int sync flag. The flag
 * takes one of the three FLAG_ values through the setFlag methods, and the is methods test it by
 * equality.
 */
package io.velnovo.sdk.android.model;

import java.util.Date;

public class BaseModel {

    public final static int FLAG_NOCHANGE = 0;
    public final static int FLAG_NEW = 1;
    public final static int FLAG_UPDATE = 2;

    private String _id;
    private Date updated;
    /**
     * An int defaults to 0, which equals FLAG_NOCHANGE. A freshly built object therefore returns
     * true from isNoChangeFlag until setFlagNew or setFlagUpdate is called.
     */
    private int flag;

    public BaseModel(){}

    public BaseModel(String _id){
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlagNoChange(){
        this.flag = FLAG_NOCHANGE;
    }

    public void setFlagNew(){
        this.flag = FLAG_NEW;
    }

    public void setFlagUpdate(){
        this.flag = FLAG_UPDATE;
    }

    public boolean isNewFlag(){
        return this.flag == FLAG_NEW;
    }

    public boolean isUpdateFlag(){
        return this.flag == FLAG_UPDATE;
    }

    public boolean isNoChangeFlag(){
        return this.flag == FLAG_NOCHANGE;
    }
}
