/*
 * Shows a list of rows, each an array of CustomTitleItemBean, as up to three selectable picture
 * slots. The non-null entries of a row's array decide how many slots appear. getView inflates one
 * of two layouts depending on the global screen type and caches the nine slot views in a holder.
 * It then shows one, two or three slots and binds each slot's picture and selected or unselected
 * marker through bindItem. A tap on a visible slot reports the row position and the slot index (0,
 * 1 or 2) to the SelectCallback, and the adapter itself never changes a bean's selected state.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.CustomTitleItemBean;
import com.norlatro.layout.bean.welfare.CustomizeTitleItemInfo;
import com.norlatro.layout.constant.GlobalConfig;

import java.util.ArrayList;

//福利申领 - 类型选择 Adapter
public class CustomTitleAdapter extends BaseAdapter {
    /**
     * Each entry is one row, read at indexes 0 to 2, so an array with a non-null first entry needs
     * at least three elements, with unused trailing slots left null.
     */
    ArrayList<CustomTitleItemBean[]> items;
    private Context mContext;
    private SelectCallback selectCallback;
    /**
     * Obtained once in the constructor and reused to load every slot picture.
     */
    private ImageLoader mImageLoader;

    /**
     * 已申请称号列表时使用：每行一个称号及其发放状态
     */
    private ArrayList<CustomizeTitleItemInfo> titleInfos;

    public CustomTitleAdapter(Context context, ArrayList<CustomizeTitleItemInfo> titleInfos) {
        this.titleInfos = titleInfos;
        this.mContext = context;
    }

    public CustomTitleAdapter(ArrayList<CustomTitleItemBean[]> item, Context context) {
        this.items = item;
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    /**
     * Must be set before the user taps any visible slot, because the click listeners call it
     * without a null check.
     */
    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    public int getCount() {
        if (titleInfos != null) {
            return titleInfos.size();
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (titleInfos != null) {
            return titleInfos.get(i);
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (titleInfos != null) {
            if (convertView == null) {
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_customize_title");
            }
            TextView nameText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_customize_title_name");
            TextView statusText = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_tv_customize_title_status");
            nameText.setText(titleInfos.get(i).getTitleName());
            statusText.setText(titleInfos.get(i).getIssueStatusName());
            return convertView;
        }
        CustomTitleViewHolder holder;
        if (convertView == null) {
            holder = new CustomTitleViewHolder();

            // The layout is chosen only when a row is first inflated; a recycled convertView keeps
            // whichever layout it was built with.
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_benefits_apply_land");
            } else {
                convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_benefits_apply");
            }
            // All nine slot views are looked up by name once per inflated row and kept in the
            // holder, so rebinding a recycled row skips these resource lookups.
            holder.layoutFirst = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_layout_1");
            holder.imgFirst = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_img_1");
            holder.selectFirst = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_select_1");
            holder.layoutSecond = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_layout_2");
            holder.imgSecond = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_img_2");
            holder.selectSecond = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_select_2");
            holder.layoutThird = ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_layout_3");
            holder.imgThird = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_img_3");
            holder.selectThird = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "mixsdk_benefits_apply_item_select_3");
            convertView.setTag(holder);
        } else {
            holder = (CustomTitleViewHolder) convertView.getTag();
        }
        // Only three fill patterns are handled: slot 0 alone, slots 0 and 1, or all three. Any
        // other combination, such as a null first entry, leaves the row's visibility, listeners
        // and pictures as the recycled view had them.
        CustomTitleItemBean[] bean = items.get(i);

        if (bean[0] != null && bean[1] == null && bean[2] == null) {
            holder.layoutFirst.setVisibility(View.VISIBLE);
            holder.layoutSecond.setVisibility(View.GONE);
            holder.layoutThird.setVisibility(View.GONE);
            // Listeners are reassigned on every bind, not only at inflation, so the captured
            // position i always matches the row now shown in a recycled view.
            holder.layoutFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(i, 0);
                }
            });
            // Hidden slots are stripped of listeners, so none keeps a reference to a position from
            // an earlier bind.
            holder.layoutSecond.setOnClickListener(null);
            holder.layoutThird.setOnClickListener(null);

            bindItem(bean[0], holder.imgFirst, holder.selectFirst);
        } else if (bean[0] != null && bean[1] != null && bean[2] == null) {
            holder.layoutFirst.setVisibility(View.VISIBLE);
            holder.layoutSecond.setVisibility(View.VISIBLE);
            holder.layoutThird.setVisibility(View.GONE);
            holder.layoutFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(i, 0);
                }
            });
            holder.layoutSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(i, 1);
                }
            });
            holder.layoutThird.setOnClickListener(null);
            bindItem(bean[0], holder.imgFirst, holder.selectFirst);
            bindItem(bean[1], holder.imgSecond, holder.selectSecond);
        } else if (bean[0] != null && bean[1] != null && bean[2] != null) {
            holder.layoutFirst.setVisibility(View.VISIBLE);
            holder.layoutSecond.setVisibility(View.VISIBLE);
            holder.layoutThird.setVisibility(View.VISIBLE);
            holder.layoutFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(i, 0);
                }
            });
            holder.layoutSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(i, 1);
                }
            });
            holder.layoutThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(i, 2);
                }
            });
            // With all three entries present, every slot is shown and reports its own index 0, 1
            // or 2.
            bindItem(bean[0], holder.imgFirst, holder.selectFirst);
            bindItem(bean[1], holder.imgSecond, holder.selectSecond);
            bindItem(bean[2], holder.imgThird, holder.selectThird);
        }
        return convertView;
    }

    /**
     * Binds any one slot, whatever the parameter names say. The marker gets the selected or
     * unselected drawable from isSelect(), then getTitlePicture() is handed to the shared loader
     * for the picture view. The bean must be non-null; callers pass only entries they have
     * checked.
     */
    private void bindItem(CustomTitleItemBean bean, ImageView imgFirst, ImageView selectFirst) {
        if (bean.isSelect()) {
            selectFirst.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_benefits_select"));
        } else {
            selectFirst.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_benefits_unselect"));
        }
        mImageLoader.loadImage(bean.getTitlePicture(), imgFirst, true);
    }

    /**
     * Holds the layout, picture and marker views of the three slots; stored as the convertView tag
     * and read back on reuse.
     */
    class CustomTitleViewHolder {
        View layoutFirst;
        ImageView imgFirst;
        ImageView selectFirst;
        View layoutSecond;
        ImageView imgSecond;
        ImageView selectSecond;
        View layoutThird;
        ImageView imgThird;
        ImageView selectThird;
    }

    /**
     * position is the adapter row and index is the slot within that row's array, so the owner
     * finds the tapped bean at items.get(position)[index].
     */
    public interface SelectCallback {
        void onSelect(int position, int index);
    }
}
