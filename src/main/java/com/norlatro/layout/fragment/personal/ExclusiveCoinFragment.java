/*
 * Shows the personal-centre exclusive coin page. It displays the running app's icon and game name,
 * the balance of the exclusive coin and a grid of other coins. onCreateView picks a landscape or
 * portrait layout by GlobalConfig.screenType, then binds views, builds the load callback and
 * starts the load, in that order because initData passes loadCallback to the loader. The loader
 * reports back through loadCallback, which fills in the balance and then either fills the grid or
 * hides it and shows a no-data or network-error view. coinLoader holds the single in-flight
 * request; it is cancelled before each new load and on detach.
 */
package com.norlatro.layout.fragment.personal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.OtherCoinAdapter;
import com.norlatro.layout.task.ExclusiveCoinLoader;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ExclusiveCoinInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.ExclusiveCoinResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.nav.SessionManager;
import com.norlatro.layout.widget.GridViewWithHandF;

import java.util.ArrayList;

/***个人中心专属币***/
public class ExclusiveCoinFragment extends BaseSimpleFragment {
    /** 游戏图标 */
    ImageView gameIcon;
    /** 游戏名 */
    TextView mTvGameName;
    /** 专属币名称 */
    TextView coinNameView;
    /** 剩余数量 */
    TextView coinNumView;
    /** 其他币种标题 */
    TextView otherCoinLabel;
    /** 其他币种网格 */
    GridViewWithHandF coinGrid;
    /** 适配类 */
    OtherCoinAdapter otherCoinAdapter;

    /** 数据加载对象 */
    ExclusiveCoinLoader coinLoader;
    /** 回调处理 */
    ActionCallBack loadCallback;


    /*底部没有更多*/
    private View bottomNoMoreView;

    /**
     * Looks up the icon of the installed package with the given name. Returns null when the name
     * is null or when the lookup throws any exception, so callers must accept a null drawable.
     */
    public static Drawable getAppIcon(Context context, String appProcessName) {
        if (appProcessName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo;
                appInfo = pm.getApplicationInfo(appProcessName, 0);
                return appInfo.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        /**设置游戏标识和游戏名称*/
        gameIcon.setImageDrawable(getAppIcon(getContext(),getContext().getPackageName()));

        // Prefers the game name from the session's user info. When that is null, it falls back to
        // the app label from getAppName, which is an empty string if the package lookup fails.
        mTvGameName.setText(SessionManager.getUserInfo().getGameName()!=null?SessionManager.getUserInfo().getGameName():getAppName(getContext(),getContext().getPackageName()));

        //设置币种为专属币
        coinNameView.setText("专属币");
        //取消上一次的加载
        if (coinLoader != null) {
            // Cancels any earlier request before coinLoader is replaced, so the old loader is not
            // left running beside the new one.
            coinLoader.cancelTask();
        }
        //显示加载框
        showLoading();
        // loadCallback must already be set by initListener, which onCreateView runs before this
        // method.
        coinLoader = new ExclusiveCoinLoader(getContext());
        coinLoader.loadExclusiveCoins(loadCallback);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        //初始化数据回调
        loadCallback = new ActionCallBack() {

            @Override
            public void onActionResult(int resultCode, Object object) {
                // Every result first clears the empty layout and re-shows the grid and its label.
                // This way a page that earlier showed a no-data or error result starts again from
                // the visible state.
                hideEmptyLayout();
                coinGrid.setVisibility(View.VISIBLE);
                otherCoinLabel.setVisibility(View.VISIBLE);
                if (resultCode == 1) {
                    // The footer is removed before it may be added again below, so at most one
                    // copy is attached after repeated successful loads.
                    coinGrid.removeFooterView(bottomNoMoreView);
                    // On status 1 the object is taken to be an ExclusiveCoinResponse. Its own
                    // balance is shown with two decimals (12.5 becomes 12.50), and its other-coin
                    // list drives the grid.
                    ExclusiveCoinResponse coinResponse = (ExclusiveCoinResponse) object;
                    //获取其他币种列表
                    ArrayList<ExclusiveCoinInfo> listData = coinResponse.getOtherCoinNumList();
                    //设置当前拥有的币种数量
                    coinNumView.setText(String.format("%.2f", coinResponse.getSelfCoinNum()));
                    //判断是否有其他币种
                    if (listData != null && listData.size() > 0) {
                        // The footer and a new adapter are set only when at least one other coin
                        // exists. A null or empty list hides the grid and its label and shows the
                        // no-data hint instead.
                        coinGrid.addFooterView(bottomNoMoreView);
                        //设置币种适配器
                        otherCoinAdapter = new OtherCoinAdapter(getContext(), listData);
                        coinGrid.setAdapter(otherCoinAdapter);
                    } else {
                        //没有其他币种
                        coinGrid.setVisibility(View.GONE);
                        otherCoinLabel.setVisibility(View.GONE);
                        // The hint drawable is looked up by resource name through ReflectResource.
                        showNoData("专属币仅用于该游戏内充值哦", ReflectResource.getInstance(getContext()).getDrawable("mixsdk_bg_exclusive_nodate"));
                    }
                } else {
                    //加载失败
                    coinGrid.setVisibility(View.GONE);
                    otherCoinLabel.setVisibility(View.GONE);
                    // Any status other than 1 counts as a failure: the grid and its label are
                    // hidden before the network-error view is shown.
                    showNetError();
                }
            }
        };

    }

    /**
     * 初始化UI
     */
    private void initView() {
        // Views are looked up by resource name in whichever layout onCreateView inflated, so both
        // the landscape and portrait layouts are expected to contain these names.
        gameIcon = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_game_icon");
        mTvGameName = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_game_name");
        coinNameView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_game_coin_name");
        coinNumView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_game_coin_num");
        otherCoinLabel = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_excoin_other");
        coinGrid = (GridViewWithHandF) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_gridview");
        bottomNoMoreView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        // Back returns to the previous child fragment. The cast requires the host activity to be a
        // Float$TransPluginActivity.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("专属币");

    }


    /**
     * 获取app名称
     *
     * @param activity
     * @param pkg_name
     * @return app名称，获取失败时为空字符串
     */
    public String getAppName(Context activity, String pkg_name) {
        // Returns the package's label, or an empty string when no package of that name is
        // installed.
        PackageManager packageManager = activity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg_name, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取屏幕方向
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exclusive_coin_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exclusive_coin");
        }
        initBaseView();
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onDetach() {
        // Stops a load that is still running when the fragment detaches.
        super.onDetach();
        if (coinLoader != null) {
            coinLoader.cancelTask();
        }
    }

}
