/*
 * Holds one cart reply as plain fields: a status code and message, then a list of shops, each with
 * its own list of goods entries. Data flows one way, from the reply into these getters, with two
 * exceptions: a shop's goods list can be replaced, and each entry carries a selection flag that
 * the screen toggles.
 */
package com.example.jiayouzhan.ui.bean;

import java.util.List;

/**
 * The cart as the server answers it: {code, message, result: [shop {commodityList: [goods]}]}.
 */
public class ShoppingCarDataBean {
    private int code;
    private String message;
    /**
     * Has no initialiser, so it stays null until filled, and an absent result reaches callers as
     * null rather than as an empty list.
     */
    private List<DatasBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DatasBean> getResult() {
        return result;
    }

    /** A shop's goods in the cart, and how they can be had (dispatchingType, isDirectly). */
    public static class DatasBean {
        private String shopName;
        private String dispatchingType;
        private String isDirectly;
        /**
         * Replaceable through setCommodityList, so the screen can swap in a changed goods list for
         * this shop without rebuilding the bean.
         */
        private List<GoodsBean> commodityList;

        public String getShopName() {
            return shopName;
        }

        public String getDispatchingType() {
            return dispatchingType;
        }

        public String getIsDirectly() {
            return isDirectly;
        }

        public List<GoodsBean> getCommodityList() {
            return commodityList;
        }

        public void setCommodityList(List<GoodsBean> commodityList) {
            this.commodityList = commodityList;
        }

        /** A cart entry: id is the entry's, then the goods' spec, price and count. */
        public static class GoodsBean {
            private String id;
            private String commodityName;
            private String specName;
            private String specImage;
            /**
             * Kept as the text the reply sends, so any sum or comparison needs parsing first.
             */
            private String shopPayPrice;
            private int shopNumber;
            /**
             * Not part of the reply shape above. It starts false and records only whether the
             * entry is ticked on screen.
             */
            private boolean select;

            public String getId() {
                return id;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public String getSpecName() {
                return specName;
            }

            public String getSpecImage() {
                return specImage;
            }

            public String getShopPayPrice() {
                return shopPayPrice;
            }

            public int getShopNumber() {
                return shopNumber;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
