/*
 * Holds one letter group from a car brand listing: the group name and a list of nested Brand
 * entries, each describing one vehicle with ids, names, image URLs, priority strings and two
 * display fields. All members are plain getters and setters, and list references are stored and
 * returned as given. The nested Brand adds sortLetters and isShowSplit beyond the sample keys, and
 * isShowSplit is its only field with an initializer.
 */
package com.lanrevik.renvara.model;

import java.util.List;

/**
 * Inside this file, Brand means the nested CarBrandsList.Brand, not
 * com.lanrevik.renvara.model.Brand. brandGroup holds the nested type.
 */
public class CarBrandsList {
    /**
     * BrandGroupName : A
     * Brand : [{"LetterNumber":"1","VehicleId":"32324","BrandType":"A","CarName":"别克（进口）","LogoUrl":"https://img.example/upload/brand/2011/10/18/c8b92ed8-afaf-4490-b1b6-712405b5402a.jpg","Src":"2","Image":"https://img.example/upload/series/2011/12/12/1153346938.png","Brand":"别克（进口）","BrandName":"别克","Priority1":"0","Priority3":"0","IID":"760","Priority2":"0"}]
     */

    private String brandGroupName;
    /**
     * A list of the nested type; null until setBrandGroup is called.
     */
    private List<Brand> brandGroup;

    public String getBrandGroupName() {
        return brandGroupName;
    }

    public void setBrandGroupName(String brandGroupName) {
        this.brandGroupName = brandGroupName;
    }

    public List<Brand> getBrandGroup() {
        return brandGroup;
    }

    public void setBrandGroup(List<Brand> brandGroup) {
        this.brandGroup = brandGroup;
    }

    /**
     * Static, so entries exist without an outer CarBrandsList; unlike the model Brand and
     * BrandGroup it is not Serializable. Its String field named Brand does not clash with the
     * class name, because Java resolves the name by context.
     */
    public static class Brand {
        /**
         * LetterNumber : 1
         * VehicleId : 32324
         * BrandType : A
         * CarName : 别克（进口）
         * LogoUrl : https://img.example/upload/brand/2011/10/18/c8b92ed8-afaf-4490-b1b6-712405b5402a.jpg
         * Src : 2
         * Image : https://img.example/upload/series/2011/12/12/1153346938.png
         * Brand : 别克（进口）
         * BrandName : 别克
         * Priority1 : 0
         * Priority3 : 0
         * IID : 760
         * Priority2 : 0
         */

        private String LetterNumber;
        private String VehicleId;
        private String BrandType;
        private String CarName;
        private String LogoUrl;
        private String Src;
        private String Image;
        private String Brand;
        private String BrandName;
        /**
         * Priority values are strings, so comparing them is textual: "10" sorts before "9".
         */
        private String Priority1;
        private String Priority2;
        private String Priority3;
        /**
         * An int here while BrandGroup keeps IID as a String, so moving a value between them needs
         * parsing, e.g. "760" to 760.
         */
        private int IID;

        private String sortLetters;  //显示数据拼音的首字母

        public int getIID() {
            return IID;
        }

        public void setIID(int IID) {
            this.IID = IID;
        }

        public String getLetterNumber() {
            return LetterNumber;
        }

        /**
         * this. is required in every setter of this class: each parameter shares its field's
         * capitalized name, so dropping it would leave the field unchanged.
         */
        public void setLetterNumber(String LetterNumber) {
            this.LetterNumber = LetterNumber;
        }

        public String getVehicleId() {
            return VehicleId;
        }

        public void setVehicleId(String VehicleId) {
            this.VehicleId = VehicleId;
        }

        public String getBrandType() {
            return BrandType;
        }

        public void setBrandType(String BrandType) {
            this.BrandType = BrandType;
        }

        public String getCarName() {
            return CarName;
        }

        public void setCarName(String CarName) {
            this.CarName = CarName;
        }

        public String getLogoUrl() {
            return LogoUrl;
        }

        public void setLogoUrl(String LogoUrl) {
            this.LogoUrl = LogoUrl;
        }

        public String getSrc() {
            return Src;
        }

        public void setSrc(String Src) {
            this.Src = Src;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String Brand) {
            this.Brand = Brand;
        }

        public String getBrandName() {
            return BrandName;
        }

        public void setBrandName(String BrandName) {
            this.BrandName = BrandName;
        }

        public String getPriority1() {
            return Priority1;
        }

        public void setPriority1(String Priority1) {
            this.Priority1 = Priority1;
        }

        public String getPriority2() {
            return Priority2;
        }

        public void setPriority2(String Priority2) {
            this.Priority2 = Priority2;
        }

        public String getPriority3() {
            return Priority3;
        }

        public void setPriority3(String Priority3) {
            this.Priority3 = Priority3;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        /**
         * Defaults to true, so every new entry reports true until setShowSplit(false) is called;
         * the getter is isShowSplit and the setter setShowSplit, following the boolean bean
         * pattern.
         */
        private boolean isShowSplit = true;

        public boolean isShowSplit() {
            return isShowSplit;
        }

        public void setShowSplit(boolean showSplit) {
            isShowSplit = showSplit;
        }
    }
}
