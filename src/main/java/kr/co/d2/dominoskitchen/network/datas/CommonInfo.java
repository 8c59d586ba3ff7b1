/*
 * Common response fields (result code, message, status) that are parceled as three strings in a
 * fixed order. Subclasses read them first by calling this Parcel constructor and write them first
 * by calling super.writeToParcel, then add their own fields. Read order must always match write
 * order.
 */
package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 공통 응답 정보 (resultCd, resultMsg, status)
 */

public class CommonInfo implements Parcelable {
    public String resultCd;
    public String resultMsg;
    public String status;

    public CommonInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null string written comes back as null.
     */
    public CommonInfo(Parcel in) {
        resultCd = in.readString();
        resultMsg = in.readString();
        status = in.readString();
    }

    public String getResultCd() {
        return resultCd;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCd);
        dest.writeString(resultMsg);
        dest.writeString(status);
    }

    public static final Creator<CommonInfo> CREATOR = new Creator<CommonInfo>() {

        @Override
        public CommonInfo createFromParcel(Parcel source) {
            return new CommonInfo(source);
        }

        @Override
        public CommonInfo[] newArray(int size) {
            return new CommonInfo[size];
        }
    };
}
