/*
 * Wraps a status-check response in a Parcelable: the CommonInfo fields followed by a ResultData of
 * two strings, save_yn and making_no. The Parcel constructor reads the CommonInfo part first and
 * then ResultData, and writeToParcel writes them in the same order. The no-arg constructor leaves
 * resultData null, so it must be assigned before the object is written.
 */
package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 메이킹 상태 체크 데이터
 */

public class MakingStatusCheckInfo extends CommonInfo{
    public ResultData resultData;

    public MakingStatusCheckInfo(){
    }

    public MakingStatusCheckInfo(Parcel in){
        super(in);
        // Built directly from the same Parcel right after super has consumed the CommonInfo
        // fields.
        resultData = new ResultData(in);
    }

    public ResultData getResultData() {
        return resultData;
    }

    public void setResultData(ResultData resultData) {
        this.resultData = resultData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // Throws NullPointerException if resultData was never set.
        resultData.writeToParcel(dest,flags);
    }

    public static final Creator<MakingStatusCheckInfo> CREATOR = new Creator<MakingStatusCheckInfo>() {

        @Override
        public MakingStatusCheckInfo createFromParcel(Parcel source) {
            return new MakingStatusCheckInfo(source);
        }

        @Override
        public MakingStatusCheckInfo[] newArray(int size) {
            return new MakingStatusCheckInfo[size];
        }
    };

    /**
     * Both values stay raw strings; the _yn value is not converted to a boolean.
     */
    public class ResultData implements Parcelable {
        public String save_yn;
        public String making_no;

        /**
         * save_yn is read before making_no, and writeToParcel keeps that order; swapping either
         * side would exchange the two values.
         */
        public ResultData(Parcel in) {
            setSave_yn(in.readString());
            setMaking_no(in.readString());
        }

        public String getSave_yn() {
            return save_yn;
        }

        public void setSave_yn(String save_yn) {
            this.save_yn = save_yn;
        }

        public String getMaking_no() {
            return making_no;
        }

        public void setMaking_no(String making_no) {
            this.making_no = making_no;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getSave_yn());
            dest.writeString(getMaking_no());
        }

        public final Creator<ResultData> CREATOR = new Creator<ResultData>() {
            @Override
            public ResultData createFromParcel(Parcel source) {
                return new ResultData(source);
            }

            @Override
            public ResultData[] newArray(int size) {
                return new ResultData[size];
            }
        };
    }
}
