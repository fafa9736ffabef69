/*
 * Shows up to three wheels in which each level's list depends on the selection above it. setPicker
 * stores the nested lists and fills wheel 1. linkOptions then loads the second-level list at wheel
 * 1's index and the third-level list at the indexes of wheels 1 and 2. Each wheel's listener
 * reruns it after resetting the wheel below. returnData reports only indexes, which callers map
 * back to their own lists.
 */
package com.taltevia.pickwheellibrary.pickview.view;

import com.taltevia.pickwheellibrary.pickview.configure.PickerOptions;

import java.util.List;

/**
 * 条件选择器：最多三级联动，第二、三级随上一级的选中项切换
 */
public class OptionsPickerView extends BasePickerView {
    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private final WheelView mWheel3;
    private List<?> mOptions1Items;
    /**
     * options2Items.get(i) is the second-level list under first-level item i, and
     * options3Items.get(i).get(j) is the third-level list under both.
     */
    private List<? extends List<?>> mOptions2Items;
    private List<? extends List<? extends List<?>>> mOptions3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel1 = addWheel();
        mWheel2 = addWheel();
        mWheel3 = addWheel();
        mWheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new first-level choice restarts level 2 at its first item. Level 3 keeps its
                // index, which setItems clamps to the size of the new list.
                mWheel2.setCurrentItem(0);
                linkOptions();
            }
        });
        mWheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mWheel3.setCurrentItem(0);
                linkOptions();
            }
        });
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        setItems(mWheel1, options1Items);
        // All three wheels are reset so that a new data set starts at the first items instead of
        // keeping clamped old indexes.
        mWheel1.setCurrentItem(0);
        mWheel2.setCurrentItem(0);
        mWheel3.setCurrentItem(0);
        linkOptions();
    }

    /**
     * 按当前选中项刷新第二、三级
     */
    private void linkOptions() {
        int option1 = mWheel1.getCurrentItem();
        // If there is no second-level list at this index the result is null, which hides wheel 2;
        // for example, 4 entries with option1 = 5 gives null.
        List<?> items2 = mOptions2Items != null && option1 < mOptions2Items.size() ? mOptions2Items.get(option1) : null;
        setItems(mWheel2, items2);
        int option2 = mWheel2.getCurrentItem();
        List<?> items3 = null;
        // Both indexes must be in range; otherwise items3 stays null and wheel 3 is hidden.
        if (mOptions3Items != null && option1 < mOptions3Items.size() && option2 < mOptions3Items.get(option1).size()) {
            items3 = mOptions3Items.get(option1).get(option2);
        }
        setItems(mWheel3, items3);
    }

    /**
     * 设置选中项（三级的位置）
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        // Each linkOptions call loads the list for the level just set, so the next index is
        // clamped against the right list. An index past the end of its list selects the last item.
        mWheel1.setCurrentItem(option1);
        linkOptions();
        mWheel2.setCurrentItem(option2);
        linkOptions();
        mWheel3.setCurrentItem(option3);
    }

    @Override
    public void returnData() {
        if (mOptions.optionsSelectListener != null) {
            // A hidden wheel has an empty list, so it reports index 0.
            mOptions.optionsSelectListener.onOptionsSelect(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(),
                    mWheel3.getCurrentItem(), getClickView());
        }
    }
}
