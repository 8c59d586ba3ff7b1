/*
 * Initial response that adds to CommonInfo a ResultData, with an update flag, message, path and a
 * PopupInfo holding a use flag and an image URL. The parcel is laid out flat: the three CommonInfo
 * strings, then update_yn, msg and path, then use_yn and img_url. Nested writeToParcel calls
 * produce that order and the nested constructors consume it. No presence marker is written, so
 * writing needs resultData and its popup_info to be non-null.
 */
package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 초기 정보 (업데이트 여부, 쉐프추천 팝업)
 */

public class InitInfo extends CommonInfo {
    /**
     * Null after the no-argument constructor until it is assigned.
     */
    public ResultData resultData;

    public InitInfo() {
    }

    public InitInfo(Parcel in) {
        super(in);
        // ResultData is an inner class, so this instance becomes its enclosing object; it
        // continues reading right after the CommonInfo strings.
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

    public static final Creator<InitInfo> CREATOR = new Creator<InitInfo>() {

        @Override
        public InitInfo createFromParcel(Parcel source) {
            return new InitInfo(source);
        }

        @Override
        public InitInfo[] newArray(int size) {
            return new InitInfo[size];
        }
    };

    /**
     * Inner class with only a Parcel constructor. It is read and written as part of InitInfo's
     * parcel, through InitInfo's constructor and writeToParcel.
     */
    public class ResultData implements Parcelable {
        public String update_yn;
        public String msg;
        public String path;
        public PopupInfo popup_info;

        public ResultData(Parcel in) {
            update_yn = in.readString();
            msg = in.readString();
            path = in.readString();
            // PopupInfo's two strings are read directly after path, with no marker in between.
            popup_info = new PopupInfo(in);
        }

        public String getUpdate_yn() {
            return update_yn;
        }

        public String getMsg() {
            return msg;
        }

        public String getPath() {
            return path;
        }

        public PopupInfo getPopup_info() {
            return popup_info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(update_yn);
            dest.writeString(msg);
            dest.writeString(path);
            popup_info.writeToParcel(dest, flags);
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
     * 쉐프추천 피자 팝업 정보
     */
    public class PopupInfo implements Parcelable {
        public String use_yn;
        public String img_url;

        public PopupInfo(Parcel in) {
            use_yn = in.readString();
            img_url = in.readString();
        }

        public String getUse_yn() {
            return use_yn;
        }

        public String getImg_url() {
            return img_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(use_yn);
            dest.writeString(img_url);
        }

        public final Creator<PopupInfo> CREATOR = new Creator<PopupInfo>() {
            @Override
            public PopupInfo createFromParcel(Parcel source) {
                return new PopupInfo(source);
            }

            @Override
            public PopupInfo[] newArray(int size) {
                return new PopupInfo[size];
            }
        };
    }
}
