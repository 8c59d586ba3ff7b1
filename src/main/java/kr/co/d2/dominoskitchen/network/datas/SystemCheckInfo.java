/*
 * Wraps a system-check response in a Parcelable: the CommonInfo fields followed by a ResultData of
 * four strings and one string array. Reading and writing follow one order: CommonInfo, then
 * system_check_yn, system_check_msg, admin_yn, real_domain and finally dev_domain. Setting
 * real_domain writes a debug log entry, and this also happens during unparceling. The no-arg
 * constructor leaves resultData null, so it must be assigned before writeToParcel.
 */
package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * @description 시스템 체크 정보
 */

public class SystemCheckInfo extends CommonInfo {
    public ResultData resultData;

    public SystemCheckInfo() {
    }

    public SystemCheckInfo(Parcel in) {
        super(in);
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
        super.writeToParcel(dest, flags);
        // Must follow super.writeToParcel, because the Parcel constructor reads CommonInfo first;
        // throws if resultData is null.
        resultData.writeToParcel(dest, flags);
    }

    public static final Creator<SystemCheckInfo> CREATOR = new Creator<SystemCheckInfo>() {

        @Override
        public SystemCheckInfo createFromParcel(Parcel source) {
            return new SystemCheckInfo(source);
        }

        @Override
        public SystemCheckInfo[] newArray(int size) {
            return new SystemCheckInfo[size];
        }
    };

    public class ResultData implements Parcelable {
        public String system_check_yn;
        public String system_check_msg;
        public String admin_yn;
        public String real_domain;
        /**
         * Flattened with writeStringArray, which writes the length before the items.
         * createStringArray reads that length back, and a null array comes back as null.
         */
        public String[] dev_domain;

        /**
         * Goes through the setters, so restoring from a Parcel also triggers the log call in
         * setReal_domain.
         */
        public ResultData(Parcel in) {
            setSystem_check_yn(in.readString());
            setSystem_check_msg(in.readString());
            setAdmin_yn(in.readString());
            setReal_domain(in.readString());
            dev_domain = in.createStringArray();
        }

        public String getAdmin_yn() {
            return admin_yn;
        }

        public void setAdmin_yn(String admin_yn) {
            this.admin_yn = admin_yn;
        }

        public String[] getDev_domain() {
            return dev_domain;
        }

        public void setDev_domain(String[] dev_domain) {
            this.dev_domain = dev_domain;
        }

        public String getSystem_check_msg() {
            return system_check_msg;
        }

        public void setSystem_check_msg(String system_check_msg) {
            this.system_check_msg = system_check_msg;
        }

        public String getReal_domain() {
            return real_domain;
        }

        public void setReal_domain(String real_domain) {
            // Concatenating with an empty string turns a null argument into the text "null". For
            // example, setReal_domain(null) logs "null" under the tag setReal_domain, so Log.d
            // never receives a null message.
            Log.d("setReal_domain","" + real_domain);
            this.real_domain = real_domain;
        }

        public String getSystem_check_yn() {
            return system_check_yn;
        }

        public void setSystem_check_yn(String system_check_yn) {
            this.system_check_yn = system_check_yn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in the constructor's read order. dev_domain goes last, matching createStringArray
         * at the end of the constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getSystem_check_yn());
            dest.writeString(getSystem_check_msg());
            dest.writeString(getAdmin_yn());
            dest.writeString(getReal_domain());
            dest.writeStringArray(dev_domain);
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
