/*
 * Drives an expandable list of cart groups (shops) with their goods as children, and keeps the
 * bottom bar's total, checkout count and select-all mark in step with the selection. Selection is
 * stored only on the goods beans; the group marks and the select-all mark are worked out from them
 * each time. Every change goes through the overridden notifyDataSetChanged, which redraws the list
 * and recomputes the bar, so any code that changes a selection must call it. Deleting, collecting
 * and count changes are passed to listeners, while checkout is handled here by jieSuan.
 */
package com.example.jiayouzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.jiayouzhan.R;
import com.example.jiayouzhan.ui.activity.QueRenDingDanActivity;
import com.example.jiayouzhan.ui.bean.ShoppingCarDataBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart by shop. Goods, shops and the whole cart are selected with their check marks; the total
 * and the checkout count follow the selection; a count change goes to the count listener; checkout
 * opens the order preview with the selected cart entries.
 */
public class ShoppingCarAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ImageView ivSelectAll;
    private final TextView btnOrder;
    private final TextView tvTotalPrice;
    private List<ShoppingCarDataBean.DatasBean> data = new ArrayList<>();
    /**
     * Per-group copies of the goods lists, taken in setData; the child views read these copies, so
     * they stay valid while the screen edits its own lists.
     */
    private final List<List<ShoppingCarDataBean.DatasBean.GoodsBean>> children = new ArrayList<>();
    private OnDeleteListener mDeleteListener;
    private OnShouChangListener mShouChangListener;
    private OnChangeCountListener mChangeCountListener;

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnShouChangListener {
        void onShouChang();
    }

    public interface OnChangeCountListener {
        void onChangeCount(String product_id, String product_buy_count);
    }

    public ShoppingCarAdapter(Context context, LinearLayout llSelectAll, ImageView ivSelectAll, TextView btnOrder, TextView btnDelete,
                              TextView btnAddShouCang, RelativeLayout rlTotalPrice, TextView tvTotalPrice) {
        this.context = context;
        this.ivSelectAll = ivSelectAll;
        this.btnOrder = btnOrder;
        this.tvTotalPrice = tvTotalPrice;
        // Tapping select-all clears every good when all of them are already selected, and selects
        // every good otherwise.
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !allSelected();
                for (ShoppingCarDataBean.DatasBean group : data) {
                    setGroupSelect(group, select);
                }
                // This call redraws the list and recomputes the total, count and select-all mark.
                notifyDataSetChanged();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setOnDeleteListener must be called before the
                // delete button can be tapped, or the tap throws NullPointerException.
                mDeleteListener.onDelete();
            }
        });
        btnAddShouCang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise, setOnShouChangListener must be called before this button is tapped.
                mShouChangListener.onShouChang();
            }
        });
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jieSuan();
            }
        });
    }

    /**
     * Keeps its own lists: the screen trims or empties its groups while the cart reloads. Goods
     * that were selected before the reload stay selected.
     */
    public void setData(List<ShoppingCarDataBean.DatasBean> data) {
        // Ids of the goods selected in the previous data; they must be collected before children
        // is cleared below.
        List<String> selected = new ArrayList<>();
        for (List<ShoppingCarDataBean.DatasBean.GoodsBean> goodsList : children) {
            for (ShoppingCarDataBean.DatasBean.GoodsBean goods : goodsList) {
                if (goods.isSelect()) {
                    selected.add(goods.getId());
                }
            }
        }
        // The group list is copied, so later edits to the caller's list do not change the group
        // count.
        this.data = new ArrayList<>(data);
        children.clear();
        for (ShoppingCarDataBean.DatasBean group : data) {
            children.add(new ArrayList<>(group.getCommodityList()));
            for (ShoppingCarDataBean.DatasBean.GoodsBean goods : group.getCommodityList()) {
                // Selection is matched by id rather than by object, because a reload brings new
                // beans. With ids 7 and 9 selected before, a reload holding 7, 8 and 9 selects 7
                // and 9 and leaves 8 clear. Goods missing from the reload simply drop out.
                goods.setSelect(selected.contains(goods.getId()));
            }
        }
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public void setOnShouChangListener(OnShouChangListener listener) {
        this.mShouChangListener = listener;
    }

    public void setOnChangeCountListener(OnChangeCountListener listener) {
        this.mChangeCountListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // super is called first so the list redraws, then the bar is recomputed from the same
        // selection flags.
        super.notifyDataSetChanged();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (ShoppingCarDataBean.DatasBean group : data) {
            for (ShoppingCarDataBean.DatasBean.GoodsBean goods : group.getCommodityList()) {
                if (goods.isSelect()) {
                    // BigDecimal keeps money exact: price 12.50 × 2 plus 3.333 × 1 sums to 28.333,
                    // which shows as ￥28.33 with a count of 3.
                    total = total.add(new BigDecimal(goods.getShopPayPrice()).multiply(BigDecimal.valueOf(goods.getShopNumber())));
                    // The checkout count is the sum of the quantities, not the number of lines.
                    count += goods.getShopNumber();
                }
            }
        }
        // Rounds half up to two places, so 0.125 shows as 0.13.
        tvTotalPrice.setText("￥" + total.setScale(2, BigDecimal.ROUND_HALF_UP));
        btnOrder.setText("结算(" + count + ")");
        // allSelected returns true for an empty cart, so the isEmpty check keeps the mark
        // unchecked when there is nothing to select.
        ivSelectAll.setImageResource(allSelected() && !data.isEmpty() ? R.mipmap.sc_yixuanze : R.mipmap.ic_uncheck);
    }

    /**
     * A group with no goods counts as selected, so it never blocks select-all.
     */
    private boolean allSelected() {
        for (ShoppingCarDataBean.DatasBean group : data) {
            if (!groupSelected(group)) {
                return false;
            }
        }
        return true;
    }

    private static boolean groupSelected(ShoppingCarDataBean.DatasBean group) {
        for (ShoppingCarDataBean.DatasBean.GoodsBean goods : group.getCommodityList()) {
            if (!goods.isSelect()) {
                return false;
            }
        }
        return true;
    }

    private static void setGroupSelect(ShoppingCarDataBean.DatasBean group, boolean select) {
        for (ShoppingCarDataBean.DatasBean.GoodsBean goods : group.getCommodityList()) {
            goods.setSelect(select);
        }
    }

    /** Checkout: the selected cart entries go to the order preview, in cart mode. */
    private void jieSuan() {
        StringBuilder ids = new StringBuilder();
        String dispatchingType = null;
        String finalDire = null;
        for (ShoppingCarDataBean.DatasBean group : data) {
            for (ShoppingCarDataBean.DatasBean.GoodsBean goods : group.getCommodityList()) {
                if (goods.isSelect()) {
                    // Ids are joined with "/", giving "12/15/20" for three selected goods.
                    ids.append(ids.length() == 0 ? "" : "/").append(goods.getId());
                    // the way that all of them can be had: delivery where any is delivery only,
                    // pickup where any is pickup only, else both
                    if ("2".equals(dispatchingType) || "2".equals(group.getDispatchingType())) {
                        // Once the value is "2" it stays "2". Trace: shops of types "3", "1", "3"
                        // give "3", then "1", then "1", and a later "2" would turn it into "2".
                        dispatchingType = "2";
                    } else if ("1".equals(dispatchingType) || "1".equals(group.getDispatchingType())) {
                        dispatchingType = "1";
                    } else {
                        // "3" is only the value so far; a later shop of type "1" or "2" can still
                        // replace it.
                        dispatchingType = "3";
                    }
                    // a pickup site is chosen where any shop needs one
                    finalDire = "2".equals(finalDire) ? "2" : group.getIsDirectly();
                }
            }
        }
        // With nothing selected, a message shows and the screen stays put; dispatchingType and
        // finalDire are still null at this point.
        if (ids.length() == 0) {
            Toast.makeText(context, "请选择要购买的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, QueRenDingDanActivity.class);
        intent.putExtra("deleteid", ids.toString());
        intent.putExtra("orderType", "2");
        intent.putExtra("dispatchingType", dispatchingType);
        // finalDire is "2" once any selected good's shop has isDirectly "2"; otherwise it is the
        // value of the last selected good's shop.
        intent.putExtra("finalDire", finalDire);
        // NEW_TASK lets the activity start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the copies in children, so they match what getChild and getChildView
        // index.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is offered; the click listener is replaced on every
        // call, so it always acts on this row's group.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_shopping_car_group, parent, false);
        ShoppingCarDataBean.DatasBean group = data.get(groupPosition);
        ((TextView) view.findViewById(R.id.tv_store_name)).setText(group.getShopName());
        ImageView ivSelect = view.findViewById(R.id.iv_select);
        ivSelect.setImageResource(groupSelected(group) ? R.mipmap.sc_yixuanze : R.mipmap.ic_uncheck);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the whole shop: every good is cleared if all were selected, and all are
                // selected otherwise.
                setGroupSelect(group, !groupSelected(group));
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_shopping_car_child, parent, false);
        ShoppingCarDataBean.DatasBean.GoodsBean goods = children.get(groupPosition).get(childPosition);
        ((TextView) view.findViewById(R.id.tv_name)).setText(goods.getCommodityName());
        ((TextView) view.findViewById(R.id.tv_canshu)).setText(goods.getSpecName());
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + goods.getShopPayPrice());
        ((TextView) view.findViewById(R.id.tv_edit_buy_number)).setText(String.valueOf(goods.getShopNumber()));
        Glide.with(context).load(goods.getSpecImage()).placeholder(R.mipmap.zhanweitu).into((ImageView) view.findViewById(R.id.iv_image));
        ImageView ivSelect = view.findViewById(R.id.iv_select);
        ivSelect.setImageResource(goods.isSelect() ? R.mipmap.sc_yixuanze : R.mipmap.ic_uncheck);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this good's flag changes; the shop mark and the select-all mark follow from
                // it on the redraw.
                goods.setSelect(!goods.isSelect());
                notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.iv_edit_subtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts never drop below 1 from here; at 1 the tap only shows a message.
                if (goods.getShopNumber() > 1) {
                    changeCount(goods, goods.getShopNumber() - 1);
                } else {
                    Toast.makeText(context, "商品不能再减少了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.iv_edit_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the current count plus one, so a count of 3 becomes a request for 4.
                changeCount(goods, goods.getShopNumber() + 1);
            }
        });
        return view;
    }

    /** The count shown changes when the screen reloads the cart with what the server kept. */
    private void changeCount(ShoppingCarDataBean.DatasBean.GoodsBean goods, int count) {
        // The id and the count are sent as strings; setOnChangeCountListener must be called before
        // any count button is tapped.
        mChangeCountListener.onChangeCount(goods.getId(), String.valueOf(count));
    }
}
