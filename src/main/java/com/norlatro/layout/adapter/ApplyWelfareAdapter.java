/*
 * Drives a list that mixes day header rows with prop rows whose count the user sets by typing or
 * with plus and minus buttons. Every count change, from either source, goes through the text of
 * the row's EditText. The buttons only write new text, and NumberTextWatcher clamps that text to
 * the item's propNum, stores it as selectNum and calls broadcastTotalMoney. That method sums price
 * times selected count over all items and broadcasts the total for the fragment's receiver.
 * canChange drops further button taps until a broadcast has gone out, and focusedPosition keeps
 * the touched count field focused across redraws.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.welfare.ApplyWelfareItemInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.fragment.welfare.ApplyWelfareFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 福利申请界面适配器
 */

public class ApplyWelfareAdapter extends BaseAdapter {
    //每天分割
    public static final int TYPE_DAY_HEADER = 1;
    /**
     * View types must lie between 0 and getViewTypeCount() minus one, so the values 0 and 1 match
     * the count of 2.
     */
    public static final int TYPE_ITEM = 0;
    private Context mContext;
    private ArrayList<ApplyWelfareItemInfo> items;

    /**
     * Set false by a plus or minus tap and back to true only at the end of broadcastTotalMoney, so
     * a second tap is dropped until the first change has been stored and broadcast.
     */
    private boolean canChange = true;
    private ActionCallBack callback;
    //用于处理选中某个edittext,再次刷新的时候，还是选中状态
    private int focusedPosition = -1;

    public ApplyWelfareAdapter(Context context, ArrayList<ApplyWelfareItemInfo> items, ActionCallBack callback) {
        mContext = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a day header exactly when getDayNumStr() is non-null; every other row is a prop
        // row.
        ApplyWelfareItemInfo infoBean = items.get(position);
        if (infoBean.getDayNumStr() == null) {
            return TYPE_ITEM;
        } else if (infoBean.getDayNumStr() != null) {
            return TYPE_DAY_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recomputes the total from scratch on each change, so it always matches the stored selectNum
     * values. The price goes through Double.toString, so BigDecimal gets the short decimal form.
     * For example, price 1.5 with 2 selected and price 0.1 with 3 selected add 3.0 and 0.3 to
     * 0.00, sent as 3.30. The sum is rounded half up to two decimals before it is sent.
     */
    private void broadcastTotalMoney() {
        BigDecimal totalCost = new BigDecimal("0.00");
        totalCost.setScale(2, BigDecimal.ROUND_HALF_UP);
        for (ApplyWelfareItemInfo bean : items) {
            if (bean.getSelectNum() > 0) {
                BigDecimal num = new BigDecimal(Integer.toString(bean.getSelectNum()));
                BigDecimal price = new BigDecimal(Double.toString(bean.getPropValue()));
                BigDecimal cost = price.multiply(num);
                totalCost = totalCost.add(cost);
            }
        }
        String totalAllMoney = totalCost.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        Intent intent = new Intent();
        // The action is the receiver class's fully qualified name, and the total travels as a
        // string under the select_money_for_all_num extra.
        intent.setAction(ApplyWelfareFragment.MoneyChangeBroadcastReceiver.class.getName());
        intent.putExtra("select_money_for_all_num", totalAllMoney);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        canChange = true;
    }

    /**
     * Replaces the list by reference and redraws; from then on the watchers, buttons and broadcast
     * all read the new list.
     */
    public void setItems(ArrayList<ApplyWelfareItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<ApplyWelfareItemInfo> getItems() {
        return items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Each type has its own layout and holder, and the list only hands back a convertView of
        // the same type, so the tag casts below match.
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            final ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_apply_welfare");
                holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_welfare_name");
                holder.typeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_welfare_type");
                holder.moneyView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_welfare_money");
                holder.subtractButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_apply_subtract");
                holder.addButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_apply_add");
                holder.giftDetailView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_gift_detail");
                // One watcher per inflated row, added to the EditText only once, so recycled rows
                // never collect extra listeners; only its position and view references change on
                // rebind.
                holder.watcher = new NumberTextWatcher();
                // The position must be set before the count text is written further down, because
                // that write fires the watcher, which stores into items.get(position).
                holder.setPosition(position);

                holder.numEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_et_apply_num");
                holder.numEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The EditText's tag holds the row position set on the latest bind.
                        focusedPosition = (Integer) v.getTag();
                        return false;
                    }
                });
                holder.subtractButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canChange) {
                            int selectNum = ExchangeApplyAdapter.parseNum(holder.numEdit);
                            // At zero the tap returns early and leaves canChange true; otherwise
                            // the new text fires the watcher, which resets the flag through
                            // broadcastTotalMoney.
                            if (selectNum <= 0) {
                                return;
                            } else {
                                canChange = false;
                                --selectNum;
                                holder.numEdit.setText(selectNum + "");
                            }
                        }
                    }
                });
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canChange) {
                            // The upper bound comes from the item at the tagged position; for
                            // example, with propNum 5 and the field showing 5, the tap is ignored.
                            int pos = (Integer) holder.addButton.getTag();
                            int selectNum = ExchangeApplyAdapter.parseNum(holder.numEdit);
                            if (selectNum >= items.get(pos).getPropNum()) {
                                return;
                            } else {
                                canChange = false;
                                ++selectNum;
                                holder.numEdit.setText(selectNum + "");
                            }
                        }
                    }
                });
                holder.numEdit.addTextChangedListener(holder.watcher);
                // The holder is stored under a resource id key, as View.setTag(int, Object)
                // requires; the EditText and buttons carry positions in their own tags.
                convertView.setTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"), holder);
            } else {
                // On reuse the watcher is pointed at the new position before the text is
                // rewritten, for the same reason as on creation.
                holder = (ItemViewHolder) convertView.getTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"));
                holder.setPosition(position);
            }

            holder.nameView.setText(items.get(position).getPropName());
            holder.typeView.setText(items.get(position).getPropType());
            // The price is shown with two decimals; for example, 1.5 becomes 1.50.
            holder.moneyView.setText(String.format("%.2f", items.get(position).getPropValue()));
            // Writing the stored count fires the watcher, which stores the same value again and
            // rebroadcasts the total.
            holder.numEdit.setText(items.get(position).getSelectNum() + "");
            holder.numEdit.setTag(position);
            holder.subtractButton.setTag(position);
            holder.addButton.setTag(position);
            // On a newly inflated row this runs after the first text write, so the watcher's
            // button references are still null during that first call, which its null checks allow
            // for.
            holder.bindNumInputs(holder.numEdit, holder.addButton, holder.subtractButton);

            // The add drawable with suffix 2 is used only while the count is below propNum, and
            // the subtract drawable with suffix 2 only while the count is above zero; the watcher
            // applies the same rule on every text change.
            if (items.get(position).getPropNum() <= 0 || items.get(position).getPropNum() <= items.get(position).getSelectNum()) {
                holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add"));
            } else {
                holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
            }
            if (items.get(position).getSelectNum() > 0) {
                holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
            } else {
                holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
            }

            if (items.get(position).isPropGroupFlag()) {
                holder.giftDetailView.setVisibility(View.VISIBLE);
                holder.giftDetailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports action code 1 with the item read at click time from the position
                        // captured in this bind.
                        callback.onActionResult(1, items.get(position));
                    }
                });
            } else {
                holder.giftDetailView.setVisibility(View.INVISIBLE);
            }

            // Only the row last touched regains focus, with the cursor after the last digit; every
            // other row clears focus, so a recycled view does not carry focus from its previous
            // position.
            if (focusedPosition == position) {
                holder.numEdit.requestFocus();
                //移动光标到文字的最后一位
                holder.numEdit.setSelection(holder.numEdit.getText().length());
            } else {
                holder.numEdit.clearFocus();
            }

            return convertView;
        }

        if (type == TYPE_DAY_HEADER) {
            DayHeaderViewHolder holder;
            if (convertView == null) {
                holder = new DayHeaderViewHolder();
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_apply_welfare_type2");
                holder.dayView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_daytime");
                // Header holders are keyed by a different resource id from prop row holders.
                convertView.setTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_tv_daytime"), holder);
            } else {
                holder = (DayHeaderViewHolder) convertView.getTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_tv_daytime"));
            }

            ApplyWelfareItemInfo headerTitle = items.get(position);
            // Wraps the day string; for example, 3 becomes 第3天.
            holder.dayView.setText("第" + headerTitle.getDayNumStr() + "天");

            return convertView;
        }
        return convertView;
    }

    class ItemViewHolder {
        TextView nameView;
        TextView typeView;
        TextView moneyView;
        ImageView subtractButton;
        ImageView addButton;
        EditText numEdit;
        TextView giftDetailView;
        NumberTextWatcher watcher;

        //将edittext与加按钮、减按钮绑定到watcher
        public void bindNumInputs(EditText editText, ImageView addButton, ImageView subtractButton) {
            watcher.setEditText(editText);
            watcher.setAddButton(addButton);
            watcher.setSubtractButton(subtractButton);
        }

        public void setPosition(int position) {
            // Points the shared watcher at the row being bound, so its next store goes to that
            // item.
            watcher.setPosition(position);
        }
    }

    class DayHeaderViewHolder {
        TextView dayView;
    }

    /**
     * Lives as long as its row view; the holder swaps its position and view references on each
     * bind, so it always writes into the item currently shown.
     */
    class NumberTextWatcher implements TextWatcher {
        private ImageView subtractButton;
        private ImageView addButton;
        private EditText editText;
        private int mPosition;

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public void setAddButton(ImageView addButton) {
            this.addButton = addButton;
        }

        public void setSubtractButton(ImageView subtractButton) {
            this.subtractButton = subtractButton;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An emptied field is ignored, leaving the stored count and the total unchanged.
            if (editable == null || editable.toString().trim().length() <= 0) {
                return;
            }
            ApplyWelfareItemInfo bean = items.get(mPosition);
            int rst = Integer.parseInt(editable.toString());
            // A value above propNum is not stored. The field is reset to propNum, which fires this
            // method again with an in-range value; for example, typing 8 with propNum 5 rewrites
            // 5, stores 5 and broadcasts.
            if (bean == null || rst > bean.getPropNum()) {
                editText.setText(bean.getPropNum() + "");
                rst = bean.getPropNum();
            } else {
                items.get(mPosition).setSelectNum(rst);
                broadcastTotalMoney();
            }

            // The icons are picked from rst, which holds the clamped value when the typed one was
            // over propNum, by the same rule getView uses, and both button references are
            // null-checked because a new row's first call arrives before they are bound.
            if (rst > 0) {
                if (subtractButton != null) {
                    subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
                }
            } else {
                if (subtractButton != null) {
                    subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
                }
            }

            if (bean.getPropNum() <= 0 || bean.getPropNum() <= rst) {
                if (addButton != null) {
                    addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add"));
                }
            } else {
                if (addButton != null) {
                    addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
                }
            }
        }
    }
}
