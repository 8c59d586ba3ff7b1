/*
 * Carries one making item's code, size, name, price and count as strings and passes it between
 * components as a Parcelable. writeToParcel writes the five fields and CREATOR rebuilds an object
 * through the Parcel constructor, so the two must keep the same field order.
 */
package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 메이킹 상품 데이터 (도우, 소스, 토핑, 레시피, 사이드)
 */

public class MakingDataInfo implements Parcelable {
    public String code;
    public String size;
    public String name;
    public String price;
    public String cnt;

    /**
     * Reads the fields in the order writeToParcel wrote them; reordering either side shifts
     * values, so a size would land in code.
     */
    public MakingDataInfo(Parcel in) {
        code = in.readString();
        size = in.readString();
        name = in.readString();
        price = in.readString();
        cnt = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCnt() {
        return cnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(size);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(cnt);
    }

    /**
     * Used when unparcelling; newArray returns an array of the asked length with null slots.
     */
    public static final Creator<MakingDataInfo> CREATOR = new Creator<MakingDataInfo>() {

        @Override
        public MakingDataInfo createFromParcel(Parcel source) {
            return new MakingDataInfo(source);
        }

        @Override
        public MakingDataInfo[] newArray(int size) {
            return new MakingDataInfo[size];
        }
    };
}
