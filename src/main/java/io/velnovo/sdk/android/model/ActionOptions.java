/*
 * Holds the action settings of one experience: a message header, a URL, a checksum and two numeric
 * ids. Implementing Parcelable lets an instance travel through an Android Parcel, for example
 * inside an Intent. writeToParcel writes the five fields in a fixed order, and the private Parcel
 * constructor reads them back in that same order. CREATOR links the two. Implementing
 * Constants.ActionsOptions only brings that interface's column-name strings into scope.
 */
package io.velnovo.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionOptions implements Constants.ActionsOptions, Parcelable {

    //Attributes
    private String messageHeader;
    private String url;
    private String checksum;
    /**
     * Neither public constructor sets the two ids, so they stay 0 until their setters are called.
     */
    private long beaconId;
    private long actionOptionsId;

    //Constructor
    public ActionOptions() {
    }

    public ActionOptions(String messageHeader, String url, String checksum) {
        this.messageHeader = messageHeader;
        this.url = url;
        this.checksum = checksum;
    }

    //Getters and Setters
    public String getMessageHeader() {
        return messageHeader;
    }

    public void setMessageHeader(String messageHeader) {
        this.messageHeader = messageHeader;
    }

    public String getUrl() {
                return url;
    }

    public void setUrl(String url) {
                this.url = url;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public long getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(long id) {
        this.beaconId = id;
    }

    public long getActionOptionsId() {
        return actionOptionsId;
    }

    public void setActionOptionsId(long actionOptionsId) {
        this.actionOptionsId = actionOptionsId;
    }

    @Override
    public String toString() {
        return "ActionOptions{" +
                "messageHeader='" + messageHeader + '\'' +
                ", url='" + url + '\'' +
                ", checksum='" + checksum + '\'' +
                ", beaconId=" + beaconId +
                ", actionOptionsId=" + actionOptionsId +
                '}';
    }

    //Parcelable
    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the private constructor. Swapping two
        // writeString calls would silently swap those values after a round trip, and moving a
        // writeLong between the strings would misread every later field.
        parcel.writeString(this.messageHeader);
        parcel.writeString(this.url);
        parcel.writeString(this.checksum);
        parcel.writeLong(this.beaconId);
        parcel.writeLong(this.actionOptionsId);
    }

    /**
     * Android finds this object through reflection by the exact name CREATOR, so it has to stay
     * public, static and final under that name.
     */
    public static final Creator<ActionOptions> CREATOR = new Creator<io.velnovo.sdk.android.model.ActionOptions>() {
        @Override
        public io.velnovo.sdk.android.model.ActionOptions createFromParcel(Parcel parcel) {
            return new ActionOptions(parcel);
        }

        @Override
        public ActionOptions[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new ActionOptions[size];
        }
    };

    /**
     * Reads messageHeader, url, checksum, beaconId and actionOptionsId, the same sequence
     * writeToParcel used.
     */
    private ActionOptions(Parcel parcel) {
        this.messageHeader = parcel.readString();
        this.url = parcel.readString();
        this.checksum = parcel.readString();
        this.beaconId = parcel.readLong();
        this.actionOptionsId = parcel.readLong();
    }
}
