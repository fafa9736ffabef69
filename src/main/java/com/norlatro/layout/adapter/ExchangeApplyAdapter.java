/*
 * Lets the user choose how many of each exchangeable prop to redeem, using an editable number with
 * add and subtract buttons on each row. Every count change goes through one ExchangeApplyWatcher
 * per row: it writes the count into the item's selectNum, clamps limited items to their redeem
 * count, and updates the button icons. After each stored change, sendSelectionBroadcast totals the
 * points across all items and broadcasts that total, along with the number of chosen items, to the
 * receiver named after WelfareIntegralFragment.MoneyChangeBroadcastReceiver. The clickEnabled
 * latch and focusedPosition are shared by all rows. Rows with a prop group show a detail link that
 * passes action code 1 and the item to the callback.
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
import com.norlatro.layout.bean.welfare.ExchangItemInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.fragment.welfare.WelfareIntegralFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ExchangeApplyAdapter extends BaseAdapter {
    private ArrayList<ExchangItemInfo> items;
    private Context mContext;
    /**
     * A latch shared by all rows: a button click clears it, and only sendSelectionBroadcast sets
     * it again, so a second click does nothing until the first change has been stored.
     */
    private boolean clickEnabled = true;
    /**
     * The row whose number field was last touched; -1 means none, so no row takes focus.
     */
    private int focusedPosition = -1;
    /**
     * Receives action code 1 and the item when a row's gift detail link is tapped.
     */
    private ActionCallBack callback;

    public ExchangeApplyAdapter(Context mContext, ArrayList<ExchangItemInfo> mContains, ActionCallBack actionCallBack) {
        this.mContext = mContext;
        this.items = mContains;
        this.callback = actionCallBack;
    }

    /**
     * Adds requiredPoints × selectNum for every item with a positive count. Both factors go
     * through strings, so the doubles do not carry binary fractions into BigDecimal. For example,
     * 1.5 × 2 plus 0.25 × 1 gives "3.25", with a selection count of 2.
     */
    private void sendSelectionBroadcast() {
        BigDecimal totalMoney = new BigDecimal("0.00");
        int selectNum = 0;
        totalMoney.setScale(2, BigDecimal.ROUND_HALF_UP);
        for (ExchangItemInfo exchangItemInfo : items) {
            if (exchangItemInfo.getSelectNum() > 0) {
                BigDecimal selectNumBig = new BigDecimal(Integer.toString(exchangItemInfo.getSelectNum()));
                BigDecimal requiredPointsBig = new BigDecimal(Double.toString(exchangItemInfo.getRequiredPoints()));
                BigDecimal multiplyResult = requiredPointsBig.multiply(selectNumBig);
                totalMoney = totalMoney.add(multiplyResult);
                // This counts chosen items, not units: one item with a count of 5 adds 1.
                selectNum += 1;
            }
        }
        String selectMoney = totalMoney.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        Intent intent = new Intent();
        // The action string is the receiver's class name, so only receivers registered for that
        // name get this total.
        intent.setAction(WelfareIntegralFragment.MoneyChangeBroadcastReceiver.class.getName());
        intent.putExtra("select_money_num", selectMoney);
        intent.putExtra("select_exchange_num", selectNum);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);      //发送广播
        // Re-arms the add and subtract buttons once the new count has been stored and broadcast.
        clickEnabled = true;
    }

    /** The count typed in a row; an emptied field counts as 0. */
    static int parseNum(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.length() > 0 ? Integer.parseInt(text) : 0;
    }

    /**
     * Replaces the list reference and redraws, which rebinds every visible row and so runs each
     * watcher again.
     */
    public void setItems(ArrayList<ExchangItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<ExchangItemInfo> getItems() {
        return items;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeApplyHolder holder = null;
        // Listeners, the watcher and the touch handler are attached only when a row is created.
        // After that they read the row's current position from view tags and from the watcher.
        if (convertView == null) {
            holder = new ExchangeApplyHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_apply_welfare");
            holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_welfare_name");
            holder.typeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_welfare_type");
            holder.moneyText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_welfare_money");
            holder.subtractButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_apply_subtract");
            holder.addButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_apply_add");
            holder.giftDetailText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_gift_detail");

            holder.countText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_apply_welfare_count");
            // Each row owns a single watcher for its lifetime, and only its position and bound
            // views change on rebind.
            holder.watcher = new ExchangeApplyWatcher();
            // The position must be set before any setText, because the watcher writes to
            // items.get(mPosition).
            holder.setPosition(position);
            holder.numEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_et_apply_num");
            // Records the touched row so getView can give focus back to it after the list redraws.
            // Returning false lets the touch still reach the EditText.
            holder.numEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    focusedPosition = (int) v.getTag();
                    return false;
                }
            });
            // A final copy that the anonymous listeners below can capture.
            ExchangeApplyHolder finalHolder = holder;
            holder.subtractButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEnabled) {
                        int num = parseNum(finalHolder.numEdit);
                        // The count never goes below 0. At 0 the click does nothing and does not
                        // clear the latch.
                        if (num > 0) {
                            clickEnabled = false;
                            finalHolder.numEdit.setText("" + (--num));
                        }
                    }
                }
            });
            // The row's position is read from the button tag set in getView, so a reused row
            // checks the limits of its current item.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickEnabled) {
                        int pos = (int) finalHolder.addButton.getTag();
                        int num = parseNum(finalHolder.numEdit);
                        // A limit type of 1 means unlimited: the count always goes up, and the
                        // latch is not cleared.
                        if (items.get(pos).getLimitType()==1){
                            finalHolder.numEdit.setText("" + (num + 1));
                        }else {
                            // A limited item goes up only while the count is below redeemCount.
                            // For example, with a redeemCount of 3, a count of 2 becomes 3, and a
                            // count of 3 stays as it is.
                            if (num < items.get(pos).getRedeemCount()) {
                                clickEnabled = false;
                                finalHolder.numEdit.setText("" + (num + 1));
                            }
                        }
                    }
                }
            });
            // The watcher is attached once here. The setText calls in getView and in the button
            // listeners then all pass through it.
            holder.numEdit.addTextChangedListener(holder.watcher);
            // The holder is stored under a resource-id key instead of the plain tag, because the
            // plain tag of the number field holds the position.
            convertView.setTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"), holder);
        } else {
            holder = (ExchangeApplyHolder) convertView.getTag(ReflectResource.getInstance(mContext).getWidgetViewID("mixsdk_et_apply_num"));
            // Points the watcher at the new position before the setText below, so that the text is
            // not stored into the previous item.
            holder.setPosition(position);
        }

        holder.nameText.setText(items.get(position).getPropName());
        holder.typeText.setText(items.get(position).getPropType());
        holder.moneyText.setText(String.format("%.2f", items.get(position).getRequiredPoints()));
        // This setText runs the watcher, which stores the same count again and sends a broadcast
        // on every bind.
        holder.numEdit.setText("" + items.get(position).getSelectNum());
        // The remaining-count line appears only for items with a limitQuantity above 0, and it
        // shows redeemCount.
        if (items.get(position).getLimitQuantity()>0){
            //限购
            holder.countText.setText("剩余次数："+items.get(position).getRedeemCount());
            holder.countText.setVisibility(View.VISIBLE);
        }else {
            holder.countText.setVisibility(View.GONE);
        }

        // These position tags are what the touch listener and the add listener read.
        holder.numEdit.setTag(position);
        holder.subtractButton.setTag(position);
        holder.addButton.setTag(position);
        // Rebinds the watcher to this row's views so that it updates the right icons.
        holder.bindInputViews(holder.numEdit, holder.addButton, holder.subtractButton);
        //1 无限制
        if (items.get(position).getLimitType()==1) {
            //无限制
            holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
        } else {
            // The "add" icon is used when nothing is left to redeem or the count has reached
            // redeemCount, and "add2" otherwise. For example, with a redeemCount of 3, a count of
            // 3 gives "add" and a count of 2 gives "add2".
            if (items.get(position).getRedeemCount()<=0||items.get(position).getRedeemCount()<=items.get(position).getSelectNum()) {
                holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add"));
            } else {
                holder.addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
            }
        }
        // "subtract2" is used while the count is above 0, and "subtract" at 0.
        if (items.get(position).getSelectNum() > 0) {
            holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
        } else {
            holder.subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
        }

        // The detail link is shown only for items flagged as a prop group, and its listener is set
        // again on each bind with the current position.
        if (items.get(position).isPropGroupFlag()) {
            holder.giftDetailText.setVisibility(View.VISIBLE);
            holder.giftDetailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onActionResult(1, items.get(position));
                }
            });
        } else {
            holder.giftDetailText.setVisibility(View.GONE);
        }

        // Only the last touched row keeps focus, with the cursor moved to the end. All other rows
        // drop focus, so a reused view does not keep a stale focus.
        if (focusedPosition == position) {
            holder.numEdit.requestFocus();
            holder.numEdit.setSelection(holder.numEdit.getText().length());
        } else {
            holder.numEdit.clearFocus();
        }
        return convertView;
    }

    class ExchangeApplyHolder {
        TextView nameText;
        TextView typeText;
        TextView moneyText;
        TextView giftDetailText;
        TextView countText;
        ImageView subtractButton;
        ImageView addButton;
        EditText numEdit;
        ExchangeApplyWatcher watcher;

        public void bindInputViews(EditText numEdit, ImageView addButton, ImageView subtractButton) {
            watcher.setEditText(numEdit);
            watcher.setAddButton(addButton);
            watcher.setSubtractButton(subtractButton);
        }

        public void setPosition(int postion) {
            watcher.setPosition(postion);
        }
    }

    /**
     * Runs after each text change in its row's number field. It stores the parsed count into the
     * item at mPosition, then updates that row's add and subtract icons.
     */
    class ExchangeApplyWatcher implements TextWatcher {
        private int mPosition;
        private EditText editText;
        private ImageView addButton, subtractButton;

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public void setAddButton(ImageView addButton) {
            this.addButton = addButton;
        }

        public void setSubtractButton(ImageView subtractButton) {
            this.subtractButton = subtractButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null, empty or blank text is ignored, so the stored count and the icons stay as they
            // were.
            if (s != null && s.toString().trim().length() > 0) {
                ExchangItemInfo exchangItemInfo = items.get(mPosition);
                if (exchangItemInfo != null) {
                    int zNum = Integer.parseInt(s.toString());
                    // Unlimited items store any parsed count and broadcast the new total.
                    if (exchangItemInfo.getLimitType()==1){
                        items.get(mPosition).setSelectNum(zNum);
                        sendSelectionBroadcast();
                    }else {
                        // A limited item's count is stored only up to redeemCount.
                        if (zNum <= exchangItemInfo.getRedeemCount()) {
                            items.get(mPosition).setSelectNum(zNum);
                            sendSelectionBroadcast();
                        }else {
                            // A count over the limit is replaced by redeemCount. That runs this
                            // watcher again, and the second pass stores and broadcasts the clamped
                            // value. For example, typing 8 with a redeemCount of 5 leaves 5.
                            editText.setText(""+exchangItemInfo.getRedeemCount());
                            zNum = exchangItemInfo.getRedeemCount();
                        }
                    }
                    // The icons follow zNum, which holds the clamped value when the typed value
                    // was over the limit.
                    if (zNum > 0) {
                        if (subtractButton != null) {
                            subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract2"));
                        }
                    } else {
                        if (subtractButton != null) {
                            subtractButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_subtract"));
                        }
                    }

                    //1 无限制
                    if (exchangItemInfo.getLimitType() == 1) {
                        //无限制
                        if (addButton != null) {
                            addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
                        }
                    } else {
                        // Uses the same icon rule as getView, but compares with zNum
                        // instead of the stored selectNum.
                        if (exchangItemInfo.getRedeemCount()<=0||exchangItemInfo.getRedeemCount() <= zNum) {
                            if (addButton != null) {
                                addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add") );
                            }
                        } else {
                            if (addButton != null) {
                                addButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_apply_num_add2"));
                            }
                        }
                    }
                }
            }
        }

        public void setPosition(int postion) {
            this.mPosition = postion;
        }
    }
}
