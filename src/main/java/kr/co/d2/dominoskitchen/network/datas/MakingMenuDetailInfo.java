/*
 * Menu detail response: the CommonInfo strings, then ResultData's name, img_url and descript, then
 * three optional size entries (s, m, l). Each entry is a DataInfo with a weight and a price. Each
 * size entry is preceded by an int flag, so a missing size round-trips as null. The s, m, l order
 * must stay the same in the ResultData constructor and in its writeToParcel.
 */
package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 메이킹 메뉴 상세 정보
 */

public class MakingMenuDetailInfo extends CommonInfo {
    public ResultData resultData;

    public MakingMenuDetailInfo() {
    }

    public MakingMenuDetailInfo(Parcel in) {
        super(in);
        // The inner ResultData takes this instance as its enclosing object and reads on from where
        // CommonInfo stopped.
        resultData = new ResultData(in);
    }

    public ResultData getResultData() {
        return resultData;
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

    public static final Creator<MakingMenuDetailInfo> CREATOR = new Creator<MakingMenuDetailInfo>() {

        @Override
        public MakingMenuDetailInfo createFromParcel(Parcel source) {
            return new MakingMenuDetailInfo(source);
        }

        @Override
        public MakingMenuDetailInfo[] newArray(int size) {
            return new MakingMenuDetailInfo[size];
        }
    };

    public class ResultData implements Parcelable {
        public String name;
        public String img_url;
        public String descript;
        /**
         * Any of the three sizes may be null after reading.
         */
        public DataInfo s_info;
        public DataInfo m_info;
        public DataInfo l_info;

        public ResultData(Parcel in) {
            name = in.readString();
            img_url = in.readString();
            descript = in.readString();
            s_info = readDataInfo(in);
            m_info = readDataInfo(in);
            l_info = readDataInfo(in);
        }

        public String getName() {
            return name;
        }

        public DataInfo getS_info() {
            return s_info;
        }

        public DataInfo getM_info() {
            return m_info;
        }

        public DataInfo getL_info() {
            return l_info;
        }

        // 사이즈 정보는 없을 수 있으므로 존재 여부를 먼저 기록한다.
        private DataInfo readDataInfo(Parcel in) {
            // A flag of 1 reads the next two strings as weight and price. Any other flag, such as
            // 0, gives null and consumes nothing more.
            return in.readInt() == 1 ? new DataInfo(in) : null;
        }

        private void writeDataInfo(Parcel dest, int flags, DataInfo info) {
            // Writes 1 or 0 to match what readDataInfo expects.
            dest.writeInt(info != null ? 1 : 0);
            if (info != null) {
                info.writeToParcel(dest, flags);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(img_url);
            dest.writeString(descript);
            // Sizes are written in s, m, l order, matching the constructor.
            writeDataInfo(dest, flags, s_info);
            writeDataInfo(dest, flags, m_info);
            writeDataInfo(dest, flags, l_info);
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

    /**
     * 사이즈별 정보 (중량, 가격)
     */
    public class DataInfo implements Parcelable {
        /**
         * Both fields are plain strings, parceled weight first.
         */
        public String weight;
        public String price;

        public DataInfo(Parcel in) {
            weight = in.readString();
            price = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(weight);
            dest.writeString(price);
        }

        public final Creator<DataInfo> CREATOR = new Creator<DataInfo>() {
            @Override
            public DataInfo createFromParcel(Parcel source) {
                return new DataInfo(source);
            }

            @Override
            public DataInfo[] newArray(int size) {
                return new DataInfo[size];
            }
        };
    }
}
