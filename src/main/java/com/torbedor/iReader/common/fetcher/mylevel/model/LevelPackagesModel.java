/*
 * Parses a page of level gift packs: a total and the levelInfo list of PackageModel. Each
 * PackageModel holds its gifts as LevelGiftModel, and each gift can carry a BookDetail.
 * PackageModel also has loadType and cardType, which lack @JSONField names and are meant to be
 * compared with the constants declared next to them.
 */
package com.torbedor.iReader.common.fetcher.mylevel.model;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LevelPackagesModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "total")
    public int total;

    @JSONField(name = "levelInfo")
    @Nullable
    public List<PackageModel> levelInfo;

    public static class PackageModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Values for loadType; a new PackageModel has loadType 0, which equals Model.
         */
        public static final int Model = 0;
        public static final int Loading = 1;
        public static final int Error = 2;
        public static final int Empty = 3;

        public int loadType;

        /**
         * Values for cardType; its initial value 0 matches neither prev nor next.
         */
        public static final int prev = 1;//前一个packages
        public static final int next = 2;//后一个packages
        public int cardType = 0;

        @JSONField(name = "packId")
        @Nullable
        public String packId;
        @JSONField(name = "level")
        public int level;
        @JSONField(name = "name")
        @Nullable
        public String name;
        @JSONField(name = "exp")
        public int exp;
        @JSONField(name = "status")
        public int status;
        /**
         * Mapped from the JSON isNew; true marks a pack that was newly obtained and not yet
         * claimed.
         */
        @JSONField(name = "isNew")
        public boolean isNew;//表示是否是新获得未领取的礼包
        @JSONField(name = "giftInfo")
        @Nullable
        public List<LevelGiftModel> giftInfo;
        /**
         * The JSON giftBookIds arrives as one string, not as a list.
         */
        @JSONField(name = "giftBookIds")
        @Nullable
        public String bookIds;

        public static class LevelGiftModel implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Possible giftType strings: a book, a voucher, a coupon, a choice of one book from
             * several, VIP, and a rebate privilege.
             */
            public static final String GIFT_TYPE_BOOK = "book";//书
            public static final String GIFT_TYPE_VOUCHER = "voucher";//券
            public static final String GIFT_TYPE_COUPON = "coupon";//代金券
            public static final String GIFT_TYPE_CHOOSE_BOOK = "choose_book";//多选一本书
            public static final String GIFT_TYPE_VIP = "vip";
            public static final String GIFT_TYPE_REBATE = "rebate";//返利特权

            @JSONField(name = "giftId")
            @Nullable
            public String giftId;
            @JSONField(name = "giftType")
            @Nullable
            public String giftType;
            @JSONField(name = "giftDesc")
            @Nullable
            public String giftDesc;
            @JSONField(name = "status")
            public int status;
            /**
             * Nullable; holds the book name and the pic_url cover link when the JSON supplies
             * bookDetail.
             */
            @JSONField(name = "bookDetail")
            @Nullable
            public BookDetail bookDetail;

            public static class BookDetail {
                @JSONField(name = "bookName")
                @Nullable
                public String bookName;
                @JSONField(name = "pic_url")
                @Nullable
                public String picUrl;
            }
        }
    }
}
