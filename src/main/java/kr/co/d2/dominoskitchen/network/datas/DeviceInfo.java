package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 기기 정보 (getDeviceConfig 응답)
 */

public class DeviceInfo extends CommonInfo {
    public ResultData resultData;

    public DeviceInfo() {
    }

    public DeviceInfo(Parcel in) {
        super(in);
        resultData = new ResultData(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        resultData.writeToParcel(dest, flags);
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {

        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public class ResultData implements Parcelable {
        public String push_agree_yn;
        public String reg_date;

        public ResultData(Parcel in) {
            push_agree_yn = in.readString();
            reg_date = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(push_agree_yn);
            dest.writeString(reg_date);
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
