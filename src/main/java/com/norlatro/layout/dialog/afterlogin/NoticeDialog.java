/*
 * Shows a full-screen dialog of notices: one H5SimpleView page per NoticeInfo in a ViewPager (a
 * VerticalViewPager in landscape). Beside it are an optional menu of NoticeMenuItemView entries
 * and up to five indicator dots. initView3 runs initView to find the widgets, initListener to
 * attach the page-change and click handlers, and initData to build the menu items, pages and
 * adapter. Only one page at a time is marked active through viewPagePageChangeListener.
 * currentPage and currentPageView track that page so that a page change or dismiss can deactivate
 * it. Menu selection is stored in each NoticeInfo's selected flag and the menu styles are redrawn
 * from those flags.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.adapter.NoticePagerAdapter;
import com.norlatro.layout.base.BaseFullScreenDialog;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.widget.H5SimpleView;
import com.norlatro.layout.widget.NoticeMenuItemView;
import com.norlatro.layout.widget.VerticalViewPager;

import java.util.ArrayList;

public class NoticeDialog extends BaseFullScreenDialog implements View.OnClickListener {


    /**
     * Supplied by the caller and changed here: each notice gets its position and selected flag
     * written.
     */
    private ArrayList<NoticeInfo> notices;
    private LinearLayout mBodyMenuItem;
    private LinearLayout decorView;
    private ArrayList<View> pageViews;
    private ArrayList<NoticeMenuItemView> menuItemViews;
    private ViewPager mViewPager;
    private ImageView indicator0;
    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;
    /**
     * Holds the five fixed dot views; a page past the fifth has no dot.
     */
    private ArrayList<ImageView> indicators;
    private ImageView closeView;
    private NoticePagerAdapter adapter;
    private H5SimpleView currentPageView;
    /**
     * Index of the page marked active, read by onPageSelected before it is updated.
     */
    private int currentPage = 0;

    public NoticeDialog(Context context, ArrayList<NoticeInfo> notices) {
        super(context);

        this.notices = notices;
        this.setCanceledOnTouchOutside(true);
        // The later setCanceledOnTouchOutside(false) is the one in effect, so neither the back key
        // nor an outside touch closes the dialog; only the close and right-click handlers do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Restyles every menu item from its notice's selected flag. It is skipped when the counts
     * differ, such as when no menu was built.
     */
    private void updateMenuSelection() {
        if (menuItemViews.size() == notices.size()) {
            for (int i = 0; i < notices.size(); i++) {
                if (notices.get(i).isSelected()) {
                    menuItemViews.get(i).selectStyle();
                } else {
                    menuItemViews.get(i).unSelectStyle();
                }
            }
        }
    }

    private void initData() {
        indicators = new ArrayList<ImageView>();
        indicators.add(indicator0);
        indicators.add(indicator1);
        indicators.add(indicator2);

        indicators.add(indicator3);
        indicators.add(indicator4);

        pageViews = new ArrayList<>();
        menuItemViews = new ArrayList<>();

        // Menu path, taken when the layout has a menu container: for each notice it stores the
        // index as its position, builds a menu item (the first one highlighted) and a page.
        if (mBodyMenuItem != null && notices != null && notices.size() > 0) {
            for (int i = 0; i < notices.size(); i++) {
                notices.get(i).setPosition(i);
                NoticeMenuItemView menuItemView = new NoticeMenuItemView(getContext(), notices.get(i));
                if (i == 0) {
                    menuItemView.selectStyle();
                }
                // The loop index is copied to a final local so the click listener can use it.
                final int itemIndex = i;

                menuItemView.setMainMenuItemClickListener(new NoticeMenuItemView.MainMenuItemClickListener() {
                    @Override
                    public void onItemClick(NoticeInfo noticeInfo) {
                        // Clears every flag before setting this one so exactly one notice is
                        // selected. The pager then jumps to the stored position, which equals
                        // itemIndex.
                        for (NoticeInfo menuCategory : notices) {
                            menuCategory.setSelected(false);
                        }
                        notices.get(itemIndex).setSelected(true);
                        mViewPager.setCurrentItem(noticeInfo.getPosition());
                        updateMenuSelection();

                    }
                });
                menuItemViews.add(menuItemView);
                mBodyMenuItem.addView(menuItemView);
                // The border view is hidden on the last item, which is also the only item when
                // there is a single notice.
                if (notices.size() == 1) {
                    if (menuItemView.getTvBorder() != null) {
                        menuItemView.getTvBorder().setVisibility(View.GONE);
                    }

                } else if (notices.size() > 1) {
                    if (i == (notices.size() - 1)) {
                        if (menuItemView.getTvBorder() != null) {
                            menuItemView.getTvBorder().setVisibility(View.GONE);
                        }
                    }
                }
                // Each page is built from the notice's title, detail URL and id as a string, in
                // the same order as the menu, so menu index and page index match.
                H5SimpleView noticeListItemView = new H5SimpleView(getContext(),notices.get(i).getTitle(), notices.get(i).getDetailUrl(), String.valueOf(notices.get(i).getNoticeId()));

                pageViews.add(noticeListItemView);
                if (i == 0) {
                    currentPageView = noticeListItemView;
                }

            }
        } else if (mBodyMenuItem == null && notices != null && notices.size() > 0) {
            for (int i = 0; i < notices.size(); i++) {
                H5SimpleView noticeListItemView = new H5SimpleView(getContext(),notices.get(i).getTitle(), notices.get(i).getDetailUrl(), String.valueOf(notices.get(i).getNoticeId()));
                pageViews.add(noticeListItemView);
                if (i == 0) {
                    currentPageView = noticeListItemView;
                }
            }
        }

        adapter = new NoticePagerAdapter(pageViews);
        mViewPager.setAdapter(adapter);
        // Shows one dot per page and hides the rest; for example 3 notices leave dots 0 to 2
        // visible and 3 to 4 gone. After this the first page is marked active, which assumes at
        // least one notice.
        for (int i = 0; i < indicators.size(); i++) {
            if (i < pageViews.size()) {
                if (indicators.get(i) != null)
                    indicators.get(i).setVisibility(View.VISIBLE);
            } else {
                if (indicators.get(i) != null) {
                    indicators.get(i).setVisibility(View.GONE);
                }
            }
        }
        ((H5SimpleView) pageViews.get(0)).viewPagePageChangeListener(true);
    }

    private void initListener() {
        decorView.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exceptions are caught and printed so a failure here does not leave this pager
                // callback.
                try {
                    // The old page is deactivated before the new one is activated. currentPage
                    // must still hold the old index here, so it is updated only afterwards.
                    H5SimpleView oldView = (H5SimpleView) pageViews.get(currentPage);
                    oldView.viewPagePageChangeListener(false);
                    H5SimpleView newView = (H5SimpleView) pageViews.get(position);
                    newView.viewPagePageChangeListener(true);
                    currentPageView = newView;
                    currentPage = position;
                    for (NoticeInfo menuCategory : notices) {
                        menuCategory.setSelected(false);
                    }
                    notices.get(position).setSelected(true);
                    updateMenuSelection();
                    // The selected dot gets mixsdk_background_round_2 and the others
                    // mixsdk_background_round_1.
                    for (int i = 0; i < pageViews.size() && i < indicators.size(); i++) {
                        if (i == position) {

                            if (indicators.get(i) != null) {
                                indicators.get(i).setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_round_2"));
                            }
                        } else {

                            if (indicators.get(i) != null) {
                                indicators.get(i).setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_round_1"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (null != closeView) {
            closeView.setOnClickListener(this);
        }
    }

    private void initView() {
        mBodyMenuItem = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_menuitem_body");
        decorView = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_layout_decor_view");
        closeView = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_notice_close");
        indicator0 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_0");
        indicator1 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_1");
        indicator2 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_2");

        indicator3 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_3");
        indicator4 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_4");

        // The cast depends on the layout chosen in getContentView; both variants use the same view
        // id.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mViewPager = (VerticalViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_view_pager");
        } else {
            mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_view_pager");
        }

        // Keeps one neighbouring page on each side alive off screen.
        mViewPager.setOffscreenPageLimit(1);
        currentPage = 0;

        setTitleText("公告");
        // The header's right button closes the dialog the same way as the close icon.
        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissNoticeDialog();
            }
        });
    }

    @Override
    public void initView3() {

        // initView must run first because the other two steps use the views it finds. The page
        // listener is attached before initData sets the adapter.
        initView();

        initListener();

        initData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Once dismissed, the page still shown is told it is no longer active.
        if (currentPageView != null) {
            currentPageView.viewPagePageChangeListener(false);
        }

    }

    @Override
    public View getContentView() {
        // The landscape layout must hold a VerticalViewPager, matching the cast in initView.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_notice_list_merged_land");
        } else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_notice_list_merged");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the decor view are matched but do nothing; the close icon dismisses through
        // DialogManager.
        if (id == decorView.getId()) {
        } else if (id == closeView.getId()) {
            DialogManager.getInstance().dismissNoticeDialog();
        }
    }
}
