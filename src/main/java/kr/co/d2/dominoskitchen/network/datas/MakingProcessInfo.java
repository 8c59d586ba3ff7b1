/*
 * Holds a parsed making-process response that can be passed through an Android Parcel: the
 * CommonInfo fields plus a ResultData tree of three blocks. The first block has eleven strings,
 * the second has seven image and preview strings, and the goods block has two MakingDataInfo
 * entries and three MakingDataInfo lists. Writing goes top-down: CommonInfo first, then info,
 * img_info and goods. Reading calls each nested Parcel constructor directly in that same order, so
 * every reader and writer pair must stay in step. A field added on one side must be added at the
 * same position on the other.
 */
package kr.co.d2.dominoskitchen.network.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @description : 메이킹 프로세스 데이터들
 */

public class MakingProcessInfo extends CommonInfo {
    /**
     * Payload that follows the CommonInfo part. It is null after the no-arg constructor, and
     * writeToParcel dereferences it, so it must be assigned before the object is parceled.
     */
    public ResultData resultData;

    public MakingProcessInfo(){
    }

    /**
     * Reads in the order writeToParcel writes: CommonInfo fields first through super, then the
     * whole ResultData tree from the current Parcel position. Swapping these two steps would shift
     * every value read afterwards.
     */
    public MakingProcessInfo(Parcel in){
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

    /**
     * Writes the superclass fields and then ResultData, matching the constructor's read order.
     * Throws NullPointerException if resultData was never set.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        resultData.writeToParcel(dest,flags);
    }

    /**
     * Used by Android to rebuild the object. createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of the requested size holding only nulls.
     */
    public static final Creator<MakingProcessInfo> CREATOR = new Creator<MakingProcessInfo>() {

        @Override
        public MakingProcessInfo createFromParcel(Parcel source) {
            return new MakingProcessInfo(source);
        }

        @Override
        public MakingProcessInfo[] newArray(int size) {
            return new MakingProcessInfo[size];
        }
    };

    /**
     * A non-static inner class, so each instance belongs to an enclosing MakingProcessInfo. The
     * outer Parcel constructor builds it directly with new, not through its CREATOR.
     */
    public class ResultData implements Parcelable {
        public InfoData info;
        public ImgInfoData img_info;
        public GoodsData goods;

        /**
         * Each nested constructor consumes its own fields and advances the shared Parcel. The
         * sequence info, img_info, goods must therefore match writeToParcel below.
         */
        public ResultData(Parcel in) {
            info = new InfoData(in);
            img_info = new ImgInfoData(in);
            goods = new GoodsData(in);
        }

        public GoodsData getGoods() {
            return goods;
        }

        public void setGoods(GoodsData goods) {
            this.goods = goods;
        }

        public ImgInfoData getImg_info() {
            return img_info;
        }

        public void setImg_info(ImgInfoData img_info) {
            this.img_info = img_info;
        }

        public InfoData getInfo() {
            return info;
        }

        public void setInfo(InfoData info) {
            this.info = info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Delegates to the nested writers in info, img_info, goods order. All three must be
         * non-null or the call throws.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            info.writeToParcel(dest, flags);
            img_info.writeToParcel(dest,flags);
            goods.writeToParcel(dest,flags);
        }

        /**
         * An instance field, not a static one. Within this code, ResultData is only created
         * through the outer class's Parcel constructor.
         */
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
     * Eleven strings, including four price values kept as text with no numeric parsing here.
     * total_price is stored as received and is not computed from the other prices.
     */
    public class InfoData implements Parcelable {
        public String device_id;
        public String making_no;
        public String default_price;
        public String topping_price;
        public String add_price;
        public String total_price;
        public String id;
        public String member_yn;
        public String reg_date;
        public String update_date;
        public String gallery_no;

        /**
         * Reads the eleven strings through the setters, starting with device_id and ending with
         * gallery_no. Any reordering here must be repeated in writeToParcel.
         */
        public InfoData(Parcel in) {
            setDevice_id(in.readString());
            setMaking_no(in.readString());
            setDefault_price(in.readString());
            setTopping_price(in.readString());
            setAdd_price(in.readString());
            setTotal_price(in.readString());
            setId(in.readString());
            setMember_yn(in.readString());
            setReg_date(in.readString());
            setUpdate_date(in.readString());
            setGallery_no(in.readString());
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getMaking_no() {
            return making_no;
        }

        public void setMaking_no(String making_no) {
            this.making_no = making_no;
        }

        public String getDefault_price() {
            return default_price;
        }

        public void setDefault_price(String default_price) {
            this.default_price = default_price;
        }

        public String getTopping_price() {
            return topping_price;
        }

        public void setTopping_price(String topping_price) {
            this.topping_price = topping_price;
        }

        public String getAdd_price() {
            return add_price;
        }

        public void setAdd_price(String add_price) {
            this.add_price = add_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMember_yn() {
            return member_yn;
        }

        public void setMember_yn(String member_yn) {
            this.member_yn = member_yn;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public String getGallery_no() {
            return gallery_no;
        }

        public void setGallery_no(String gallery_no) {
            this.gallery_no = gallery_no;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in exactly the constructor's read order. A null field is written as a
         * null string, and readString returns it as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getDevice_id());
            dest.writeString(getMaking_no());
            dest.writeString(getDefault_price());
            dest.writeString(getTopping_price());
            dest.writeString(getAdd_price());
            dest.writeString(getTotal_price());
            dest.writeString(getId());
            dest.writeString(getMember_yn());
            dest.writeString(getReg_date());
            dest.writeString(getUpdate_date());
            dest.writeString(getGallery_no());
        }

        public final Creator<InfoData> CREATOR = new Creator<InfoData>() {
            @Override
            public InfoData createFromParcel(Parcel source) {
                return new InfoData(source);
            }

            @Override
            public InfoData[] newArray(int size) {
                return new InfoData[size];
            }
        };
    }

    /**
     * 하단 미리보기 데이터
     */
    public class ImgInfoData implements Parcelable {
        /**
         * The Parcel order (gallery, recipe_title, recipe, recipe_default, side, side_default,
         * side_title) differs from this declaration order. Only the Parcel order matters for
         * serialization.
         */
        public String gallery;
        public String recipe;
        public String recipe_default;
        public String recipe_title;
        public String side;
        public String side_default;
        public String side_title;

        /**
         * recipe_title is read second, before recipe. writeToParcel uses the same sequence, so the
         * pairing holds even though it differs from the field order.
         */
        public ImgInfoData(Parcel in) {
            setGallery(in.readString());
            setRecipe_title(in.readString());
            setRecipe(in.readString());
            setRecipeDefault(in.readString());
            setSide(in.readString());
            setSide_default(in.readString());
            setSide_title(in.readString());
        }

        public String getGallery() {
            return gallery;
        }

        public void setGallery(String gallery) {
            this.gallery = gallery;
        }

        public String getRecipe() {
            return recipe;
        }

        public void setRecipe(String recipe) {
            this.recipe = recipe;
        }

        /**
         * The accessors for recipe_default are named getRecipeDefault and setRecipeDefault, and
         * the constructor and writer call these names.
         */
        public String getRecipeDefault() {
            return recipe_default;
        }

        public void setRecipeDefault(String recipe_default) {
            this.recipe_default = recipe_default;
        }

        public String getRecipe_title() {
            return recipe_title;
        }

        public void setRecipe_title(String recipe_title) {
            this.recipe_title = recipe_title;
        }

        public String getSide() {
            return side;
        }

        public void setSide(String side) {
            this.side = side;
        }

        public String getSide_default() {
            return side_default;
        }

        public void setSide_default(String side_default) {
            this.side_default = side_default;
        }

        public String getSide_title() {
            return side_title;
        }

        public void setSide_title(String side_title) {
            this.side_title = side_title;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the constructor's order, including recipe_title before recipe.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getGallery());
            dest.writeString(getRecipe_title());
            dest.writeString(getRecipe());
            dest.writeString(getRecipeDefault());
            dest.writeString(getSide());
            dest.writeString(getSide_default());
            dest.writeString(getSide_title());
        }

        public final Creator<ImgInfoData> CREATOR = new Creator<ImgInfoData>() {
            @Override
            public ImgInfoData createFromParcel(Parcel source) {
                return new ImgInfoData(source);
            }

            @Override
            public ImgInfoData[] newArray(int size) {
                return new ImgInfoData[size];
            }
        };
    }

    /**
     * Two single MakingDataInfo entries followed by three lists of them; the lists are fully
     * rebuilt on each read.
     */
    public class GoodsData implements Parcelable {
        public MakingDataInfo dough;
        public MakingDataInfo source;
        public ArrayList<MakingDataInfo> topping;
        public ArrayList<MakingDataInfo> recipe;
        public ArrayList<MakingDataInfo> side;

        /**
         * dough and source are read inline through MakingDataInfo's Parcel constructor, with no
         * count or presence marker. Each list is created empty, then filled by readTypedList,
         * which reads the element count that writeTypedList wrote and recreates each element with
         * MakingDataInfo.CREATOR.
         */
        public GoodsData(Parcel in){
            dough = new MakingDataInfo(in);
            source = new MakingDataInfo(in);
            topping = new ArrayList<>();
            in.readTypedList(topping, MakingDataInfo.CREATOR);
            recipe = new ArrayList<>();
            in.readTypedList(recipe, MakingDataInfo.CREATOR);
            side = new ArrayList<>();
            in.readTypedList(side, MakingDataInfo.CREATOR);

        }

        public MakingDataInfo getDough() {
            return dough;
        }

        public void setDough(MakingDataInfo dough) {
            this.dough = dough;
        }

        public ArrayList<MakingDataInfo> getRecipe() {
            return recipe;
        }

        public void setRecipe(ArrayList<MakingDataInfo> recipe) {
            this.recipe = recipe;
        }

        public ArrayList<MakingDataInfo> getSide() {
            return side;
        }

        public void setSide(ArrayList<MakingDataInfo> side) {
            this.side = side;
        }

        public MakingDataInfo getSource() {
            return source;
        }

        public void setSource(MakingDataInfo source) {
            this.source = source;
        }

        public ArrayList<MakingDataInfo> getTopping() {
            return topping;
        }

        public void setTopping(ArrayList<MakingDataInfo> topping) {
            this.topping = topping;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order is dough, source, topping, recipe, side. dough and source are written inline and
         * must be non-null. writeTypedList puts each list's size before its elements, which is
         * what readTypedList in the constructor expects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dough.writeToParcel(dest,flags);
            source.writeToParcel(dest,flags);
            dest.writeTypedList(topping);
            dest.writeTypedList(recipe);
            dest.writeTypedList(side);
        }

        public final Creator<GoodsData> CREATOR = new Creator<GoodsData>() {
            @Override
            public GoodsData createFromParcel(Parcel source) {
                return new GoodsData(source);
            }

            @Override
            public GoodsData[] newArray(int size) {
                return new GoodsData[size];
            }
        };
    }
}
