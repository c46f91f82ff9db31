/*
 * Models one inquiry's quoted detail as a four-level tree: the top object holds a list of Inquiry,
 * each Inquiry holds a list of Quote, and each Quote holds a list of QuoteItem. All nested classes
 * are static, so none keeps a hidden link to its enclosing object. Instead, Quote and QuoteItem
 * have explicit parent fields, and QuoteItem has a next field; these start null and are filled
 * only through their setters. Nothing here sets those links while the lists are filled, so code
 * that walks upward or along next must set them first. The rest is plain storage with no checks.
 */
package com.lanrevik.renvara.model;

import java.util.List;

/**
 * Prices here are doubles, unlike the String prices in QuoteInfoJ and QuoteItemsInfoResponseJ, so
 * values moved between these models need conversion.
 */
public class QuotePriceedDetailModel extends BaseMode {
    private String InquiryNo;
    private String InquiryUID;
    private String QuoteUID;
    private String ShopName;
    private String SalesName;
    private String Quality;
    private String Aogtime;
    private String Consignee;
    private String PhoneNum;
    private String Address;
    private String VINcode;
    private String TraderId;
    private String ShopMobile;
    private String CreateDate;
    private String MessageContent;
    private String MessageTitle;
    /**
     * Null until setInquiryList is called. The getter returns the same list, so changes made
     * through it change this model.
     */
    private List<Inquiry> InquiryList;
    /**
     * Time is a long kept alongside StartTime, EndTime, ClosedTime and CreateDate, which are
     * strings; none of them is derived from another.
     */
    private long Time;
    private int InquiryStatus;
    /**
     * InquiryStatusName is stored separately from InquiryStatus, so setting the code does not
     * update the name.
     */
    private String InquiryStatusName;
    private int DataType;
    private String EndTime;
    private String ClosedTime;
    private String StartTime;
    /**
     * Defaults to false. The getter is isPause and the setter is setIsPause, so a JavaBeans
     * introspector reports them under different property names.
     */
    private boolean IsPause;
    /**
     * A double with a default of 0.0, so an unset delivery price reads as zero rather than as
     * missing.
     */
    private double DeliverPrice;

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public boolean isPause() {
        return IsPause;
    }

    public void setIsPause(boolean pause) {
        IsPause = pause;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public String getClosedTime() {
        return ClosedTime;
    }

    public void setClosedTime(String closedTime) {
        ClosedTime = closedTime;
    }

    public String getVINcode() {
        return VINcode;
    }

    public void setVINcode(String VINcode) {
        this.VINcode = VINcode;
    }

    public int getInquiryStatus() {
        return InquiryStatus;
    }

    public void setInquiryStatus(int inquiryStatus) {
        InquiryStatus = inquiryStatus;
    }

    public String getInquiryStatusName() {
        return InquiryStatusName;
    }

    public void setInquiryStatusName(String inquiryStatusName) {
        InquiryStatusName = inquiryStatusName;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public String getQuoteUID() {
        return QuoteUID;
    }

    public void setQuoteUID(String quoteUID) {
        QuoteUID = quoteUID;
    }

    public double getDeliverPrice() {
        return DeliverPrice;
    }

    public void setDeliverPrice(double deliverPrice) {
        DeliverPrice = deliverPrice;
    }

    public String getInquiryUID() {
        return InquiryUID;
    }

    public void setInquiryUID(String inquiryUID) {
        InquiryUID = inquiryUID;
    }

    public String getInquiryNo() {
        return InquiryNo;
    }

    public void setInquiryNo(String inquiryNo) {
        InquiryNo = inquiryNo;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getTraderId() {
        return TraderId;
    }

    public void setTraderId(String traderId) {
        TraderId = traderId;
    }

    public String getShopMobile() {
        return ShopMobile;
    }

    public void setShopMobile(String shopMobile) {
        ShopMobile = shopMobile;
    }

    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String salesName) {
        SalesName = salesName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getQuality() {
        return Quality;
    }

    public void setQuality(String quality) {
        Quality = quality;
    }

    public String getAogtime() {
        return Aogtime;
    }

    public void setAogtime(String aogtime) {
        Aogtime = aogtime;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public List<Inquiry> getInquiryList() {
        return InquiryList;
    }

    public void setInquiryList(List<Inquiry> inquiryList) {
        InquiryList = inquiryList;
    }

    /**
     * One inquiry entry: it carries a part name, images, its own create and overtime strings, and
     * the list of Quote objects under it.
     */
    public static class Inquiry extends BaseMode {
        private String InquiryItemId;
        private String PartName;
        /**
         * Stored and returned by reference, like the other arrays and lists here, so a caller's
         * edit changes this object.
         */
        private String[] PartImg;
        /**
         * Adding a Quote here does not give it a link back to this Inquiry. Each Quote's setParent
         * must be called before its getParent returns anything.
         */
        private List<Quote> QuoteList;
        /**
         * These times belong to the Inquiry and are independent of the same-named fields in each
         * Quote.
         */
        private String CreateTime;
        private String Overtime;
        private String Description;

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getOvertime() {
            return Overtime;
        }

        public void setOvertime(String overtime) {
            Overtime = overtime;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getInquiryItemId() {
            return InquiryItemId;
        }

        public void setInquiryItemId(String inquiryItemId) {
            InquiryItemId = inquiryItemId;
        }

        public String getPartName() {
            return PartName;
        }

        public void setPartName(String partName) {
            PartName = partName;
        }

        public String[] getPartImg() {
            return PartImg;
        }

        public void setPartImg(String[] partImg) {
            PartImg = partImg;
        }

        public List<Quote> getQuoteList() {
            return QuoteList;
        }

        public void setQuoteList(List<Quote> quoteList) {
            QuoteList = quoteList;
        }

        /**
         * One quote under an Inquiry, grouping QuoteItem rows. Its GroupId is separate from the
         * GroupId stored on each item, and nothing keeps the two equal.
         */
        public static class Quote extends BaseMode {
            private String CreateTime;
            private String Overtime;
            private String GroupId;
            /**
             * Null until set. Each QuoteItem in the list needs setParent called with this Quote
             * before its getParent returns it.
             */
            private List<QuoteItem> QuoteItemsList;
            /**
             * Back reference to the owning Inquiry. Once set, the path Inquiry to Quote to Inquiry
             * forms a cycle, so code that follows every reference without tracking visited objects
             * would never end.
             */
            private Inquiry parent;

            /**
             * Returns null until setParent has been called.
             */
            public Inquiry getParent() {
                return parent;
            }

            public void setParent(Inquiry parent) {
                this.parent = parent;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String createTime) {
                CreateTime = createTime;
            }

            public String getOvertime() {
                return Overtime;
            }

            public void setOvertime(String overtime) {
                Overtime = overtime;
            }

            public String getGroupId() {
                return GroupId;
            }

            public void setGroupId(String groupId) {
                GroupId = groupId;
            }

            public List<QuoteItem> getQuoteItemsList() {
                return QuoteItemsList;
            }

            public void setQuoteItemsList(List<QuoteItem> quoteItemsList) {
                QuoteItemsList = quoteItemsList;
            }

            /**
             * One priced item row. Besides its values, it holds two links, parent to its Quote and
             * next to another QuoteItem, and both are null until set.
             */
            public static class QuoteItem extends BaseMode {
                /**
                 * A single linked step to another item, set only through setNext, and a null next
                 * ends the chain. The class does not check that the chain is free of loops, so
                 * code that walks it relies on how the chain was built.
                 */
                private QuoteItem next;
                /**
                 * Back reference to the owning Quote. Together with Quote.parent, it lets code
                 * climb from an item to its Inquiry, provided both links were set.
                 */
                private Quote parent;
                private String GroupId;
                private String QuotuItemUid;
                private String ProductName;
                private String OeNo;
                /**
                 * ProductSourceRequirementName and ProductSourceRequirement are stored
                 * independently, so setting the int does not refresh the name.
                 */
                private String ProductSourceRequirementName;
                private int ProductSourceRequirement;
                private int IsWarranty;
                private int Kilometre;
                /**
                 * Spot is an int and SpotTime is a String, set separately; neither is computed
                 * from the other.
                 */
                private int Spot;
                private String SpotTime;
                /**
                 * Price and Amount are separate, and no total is computed here. For example, a
                 * price of 12.5 with an Amount of 4 gives 50.0 only if the caller multiplies them.
                 */
                private double Price;
                private String Remark;
                private String BrandName;
                private int Amount;

                public String getProductName() {
                    return ProductName;
                }

                public void setProductName(String productName) {
                    ProductName = productName;
                }

                public String getProductSourceRequirementName() {
                    return ProductSourceRequirementName;
                }

                public void setProductSourceRequirementName(String productSourceRequirementName) {
                    ProductSourceRequirementName = productSourceRequirementName;
                }

                public int getSpot() {
                    return Spot;
                }

                public void setSpot(int spot) {
                    Spot = spot;
                }

                public String getSpotTime() {
                    return SpotTime;
                }

                public void setSpotTime(String spotTime) {
                    SpotTime = spotTime;
                }

                /**
                 * Returns null until setNext is called; a null result marks the last item.
                 */
                public QuoteItem getNext() {
                    return next;
                }

                public void setNext(QuoteItem next) {
                    this.next = next;
                }

                public Quote getParent() {
                    return parent;
                }

                /**
                 * Stores the reference only; the item is not added to that Quote's QuoteItemsList.
                 */
                public void setParent(Quote parent) {
                    this.parent = parent;
                }


                public String getGroupId() {
                    return GroupId;
                }

                public void setGroupId(String groupId) {
                    GroupId = groupId;
                }

                public String getQuotuItemUid() {
                    return QuotuItemUid;
                }

                public void setQuotuItemUid(String quotuItemUid) {
                    QuotuItemUid = quotuItemUid;
                }

                public String getRemark() {
                    return Remark;
                }

                public void setRemark(String remark) {
                    Remark = remark;
                }

                public String getBrandName() {
                    return BrandName;
                }

                public void setBrandName(String brandName) {
                    BrandName = brandName;
                }

                public String getOeNo() {
                    return OeNo;
                }

                public void setOeNo(String oeNo) {
                    OeNo = oeNo;
                }

                public int getProductSourceRequirement() {
                    return ProductSourceRequirement;
                }

                public void setProductSourceRequirement(int productSourceRequirement) {
                    ProductSourceRequirement = productSourceRequirement;
                }

                public int getIsWarranty() {
                    return IsWarranty;
                }

                public void setIsWarranty(int isWarranty) {
                    IsWarranty = isWarranty;
                }

                public int getKilometre() {
                    return Kilometre;
                }

                public void setKilometre(int kilometre) {
                    Kilometre = kilometre;
                }

                public double getPrice() {
                    return Price;
                }

                public void setPrice(double price) {
                    Price = price;
                }

                public int getAmount() {
                    return Amount;
                }

                public void setAmount(int amount) {
                    Amount = amount;
                }


            }
        }
    }
}
