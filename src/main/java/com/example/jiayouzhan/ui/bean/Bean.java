/*
 * Two-level model. Bean holds a list of DatasBean groups, and each group carries its own list of
 * Option rows, plus string fields for ids and status and double fields for amounts. Every field is
 * private with accessors and no constructor sets anything, so lists start null and doubles start
 * at 0.0 until a setter fills them. Callers walk getDatas() and then each group's getOptions().
 */
package com.example.jiayouzhan.ui.bean;

import java.util.List;

/**
 * A list of groups, each with its options: the orders of a list (a shop's order with its items),
 * an order preview (a shop with its goods), or a station with its grades.
 */
public class Bean {
    /**
     * Null until setDatas is called; getDatas returns the stored list itself, so changes made
     * through it affect this bean.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Static nested, so a group can be created without an outer Bean. One class carries fields for
     * several uses, and a given use may leave many of them null or zero.
     */
    public static class DatasBean {
        private String title;
        private String orderNumber;
        private String shopId;
        private String userMoney;
        private String type;
        private String orderType;
        private String shifu;
        private String orderId;
        /**
         * refundStates belongs to the group and refundState to each row; both are free strings
         * that nothing here checks.
         */
        private String refundStates;
        private String orderStatus;
        /**
         * The amount fields are primitive doubles, so an unset amount reads as 0.0, not null,
         * unlike the string fields beside them.
         */
        private double orderRatio;
        private double postage;
        /**
         * postage, shopPrices, pointplas, amountrsplas and values are stored exactly as given. No
         * method here derives one from another, so any total is computed by the caller.
         */
        private double shopPrices;
        private double pointplas;
        private double amountrsplas;
        private double values;
        /**
         * Null until setOptions; a missing list and an empty one are different states for callers
         * that iterate.
         */
        private List<Option> options;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getUserMoney() {
            return userMoney;
        }

        public void setUserMoney(String userMoney) {
            this.userMoney = userMoney;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getShifu() {
            return shifu;
        }

        public void setShifu(String shifu) {
            this.shifu = shifu;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getRefundStates() {
            return refundStates;
        }

        public void setRefundStates(String refundStates) {
            this.refundStates = refundStates;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public double getOrderRatio() {
            return orderRatio;
        }

        public void setOrderRatio(double orderRatio) {
            this.orderRatio = orderRatio;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public double getShopPrices() {
            return shopPrices;
        }

        public void setShopPrices(double shopPrices) {
            this.shopPrices = shopPrices;
        }

        public double getPointplas() {
            return pointplas;
        }

        public void setPointplas(double pointplas) {
            this.pointplas = pointplas;
        }

        public double getAmountrsplas() {
            return amountrsplas;
        }

        public void setAmountrsplas(double amountrsplas) {
            this.amountrsplas = amountrsplas;
        }

        public double getValues() {
            return values;
        }

        public void setValues(double values) {
            this.values = values;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        /**
         * One row inside a group. Every field is a String, including num and price, so arithmetic
         * on them needs parsing first.
         */
        public static class Option {
            private String name;
            /**
             * commodityId and refundState have setters but no getters in this class, so here they
             * can only be written.
             */
            private String commodityId;
            private String num;
            private String canshu;
            private String price;
            /**
             * A row's orderIds is a field separate from its group's orderId.
             */
            private String orderIds;
            private String dingimage;
            private String refundState;
            /**
             * On Option, datas is a String, unlike the list named datas on Bean.
             */
            private String datas;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCommodityId(String commodityId) {
                this.commodityId = commodityId;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getCanshu() {
                return canshu;
            }

            public void setCanshu(String canshu) {
                this.canshu = canshu;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getOrderIds() {
                return orderIds;
            }

            public void setOrderIds(String orderIds) {
                this.orderIds = orderIds;
            }

            public String getDingimage() {
                return dingimage;
            }

            public void setDingimage(String dingimage) {
                this.dingimage = dingimage;
            }

            public void setRefundState(String refundState) {
                this.refundState = refundState;
            }

            public String getDatas() {
                return datas;
            }

            public void setDatas(String datas) {
                this.datas = datas;
            }
        }
    }
}
