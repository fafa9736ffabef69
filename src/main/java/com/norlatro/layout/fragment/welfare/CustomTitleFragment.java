/*
 * Shows a paged, three-per-row list of custom title templates and lets the user pick one, type a
 * title name and submit an application. open() passes length limits, role, server and gear ids as
 * fragment arguments, and onCreateView builds the views, listeners and adapter from them.
 * Pull-down refresh and load-more both go through loadList(), which appends the response rows to
 * the shared items list. The adapter's select callback updates the selectedRow/selectedColumn
 * pair. The confirm button reads that pair to pick the template id it sends with the name. On a
 * successful submit, a broadcast goes out to WelfareDetailFragment's receiver action and the
 * fragment steps back.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.CustomTitleAdapter;
import com.norlatro.layout.welfare.FailPublicController;
import com.norlatro.layout.welfare.RebateTitleListController;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.CustomTitleItemBean;
import com.norlatro.layout.bean.welfare.FailPublicBean;
import com.norlatro.layout.bean.welfare.RebateTitleListInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.util.NumberUtil;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.DeviceInfo;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;
import com.norlatro.layout.widget.selecttimeutils.ScreenInfo;

import java.util.ArrayList;

public class CustomTitleFragment extends BaseSimpleFragment implements OnRefreshListener {

    /**
     * Holds only the latest list request; loadList cancels it before replacing it, and it stays
     * null until the first load, which onActivityCreated relies on.
     */
    private RebateTitleListController loadTask;//RebateTitleListController：定制称号列表请求

    /**
     * Starts at 1 and advances only after a successful list response, so a failed load-more asks
     * for the same page again.
     */
    private int currentPage = 1;//currentPage：当前加载页数

    private int pageSize = 15;//pageSize：一页大小

    private boolean hasMore = true;//hasMore：是否还有更多

    private PullToRefreshLayout refreshLayout;
    private PullableRelativeLayout dataLayout;
    private PullableListView listView;

    private CustomTitleAdapter adapter;
    /**
     * Each array always has length 3 and is filled from slot 0 onward; a short last row keeps null
     * in its trailing slots, which the count loop in loadList depends on.
     */
    private ArrayList<CustomTitleItemBean[]> items;//items:标题列表，一行三个值
    private View scrollTopButton;
    private View titleView;
    private View noMoreView;
    private ImageView templateImage;
    private EditText nameInput;
    private TextView tipText;
    private TextView nameText;
    private TextView confirmButton;
    private View confirmLayout;

    /**
     * Both indices are -1 when nothing is chosen; every reader checks both for >= 0 before
     * indexing items.
     */
    private int selectedRow = -1;//selectedRow：选中的行
    private int selectedColumn = -1;//selectedColumn：选中的列

    private String roleId;
    private String serverId;

    public static String minLengthKey = "KEY_MIN_LENGTH";
    public static String maxLengthKey = "KEY_MAX_LENGTH";
    public static String roleIdKey = "KEY_ROLE_ID";
    public static String serverIdKey = "KEY_SERVER_ID";
    public static String gearIdKey = "KEY_GEAR_ID";
    /**
     * -1 means no limit was passed: no length filter is installed and the minimum check lets any
     * non-empty name through.
     */
    private int minLength = -1;
    private int maxLength = -1;
    private int gearId;

    /**
     * Note that maxLength comes before minLength in the parameter list; a caller swapping them
     * would invert the input filter and the minimum check.
     */
    public static void open(Float$TransPluginActivity activity, int maxLength, int minLength, String roleId, String serverId, int gearId) {
        CustomTitleFragment customTitleFragment = new CustomTitleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(minLengthKey, minLength);
        bundle.putInt(maxLengthKey, maxLength);
        bundle.putString(roleIdKey, roleId);
        bundle.putString(serverIdKey, serverId);
        bundle.putInt(gearIdKey, gearId);
        customTitleFragment.setArguments(bundle);
        activity.goChildFragmentForword(customTitleFragment);
    }

    /**
     * The order below matters: initView must run first because initListener and initData use the
     * widgets it looks up, and initData also installs the adapter on the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_benefits_apply_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_benefits_apply");
        }

        initBaseView();
        initView();
        initListener();
        initData();

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After loadList has run once, loadTask is non-null, so the automatic refresh fires only
        // the first time this instance reaches this point.
        if (loadTask == null) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any list request still in flight when the fragment leaves its activity, since
        // its callback works on views and getContext().
        if (loadTask != null) {
            loadTask.cancelRequest();
        }
    }

    //initData：初始化数据
    private void initData() {
        // Example for the page size in landscape, taking NumberUtil.div as a quotient: a 1080 px
        // screen with a 42 dp row of 126 px gives 8.57 rows, times 3 columns is 25.7, cast to 25,
        // plus 3 is 28 items. Portrait first takes five sixths of the height.
        currentPage = 1;
        ScreenInfo screenInfo = new ScreenInfo(DeviceInfo.getActivity(getContext()));
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            pageSize = (int) (NumberUtil.div(screenInfo.getHeight(), DensityUtil.dip2px(getContext(), 42.0F)) * 3.0) + 3;
        } else {
            pageSize = (int) (NumberUtil.div(NumberUtil.mul(NumberUtil.div(screenInfo.getHeight(), 6.0), 5.0), DensityUtil.dip2px(getContext(), 42.0F)) * 3.0) + 3;
        }
        hasMore = true;
        setTitleText("申请福利");
        // Expects the bundle built by open(); without it getArguments() returns null and this
        // method throws.
        Bundle arguments = getArguments();
        minLength = arguments.getInt(minLengthKey, -1);
        maxLength = arguments.getInt(maxLengthKey, -1);
        roleId = arguments.getString(roleIdKey);
        serverId = arguments.getString(serverIdKey);
        gearId = arguments.getInt(gearIdKey, -1);
        items = new ArrayList<>();
        adapter = new CustomTitleAdapter(items, getContext());
        adapter.setSelectCallback(new CustomTitleAdapter.SelectCallback() {
            @Override
            public void onSelect(int row, int column) {
                // Selection is ignored while the refresh layout is in state 2 or 4, so indices
                // never point into rows that a running load is about to clear.
                if (refreshLayout.getState() == 2 || refreshLayout.getState() == 4) {
                    ToastUtils.show("(MixSDK)数据正在加载，请稍后尝试");
                    return;
                }

                // Guards against callbacks for rows or columns past the current data.
                if (row >= items.size() || column >= items.get(row).length) {
                    return;
                }

                // Clears the flag on the previous item first, so at most one bean is marked
                // selected.
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    items.get(selectedRow)[selectedColumn].setSelect(false);
                }
                selectedRow = row;
                selectedColumn = column;
                items.get(selectedRow)[selectedColumn].setSelect(true);
                adapter.notifyDataSetChanged();

                // Loads the picked template's picture into the preview, and the tip and name texts
                // are reset to the normal colour in case a failed submit had turned them red.
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                        items.get(selectedRow)[selectedColumn].getTitlePicture(),
                        templateImage, true);

                tipText.setTextColor(Color.parseColor("#6B748F"));
                tipText.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
                nameText.setTextColor(Color.parseColor("#6B748F"));
                nameText.setText(items.get(selectedRow)[selectedColumn].getTitleTempName());
            }
        });
        // LengthFilter stops typing beyond maxLength; the minimum is only checked on submit.
        if (maxLength >= 0) {
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        listView.setAdapter(adapter);
    }

    //initListener：初始化监听
    private void initListener() {
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.smoothScrollToPosition(0);
            }
        });
        // The scroll-to-top button shows once the list scrolls down and hides again when the first
        // item is reached.
        listView.addScrollChangeListener(new PullableListView.SimpleScrollListener() {
            @Override
            public void scrollToFirstItem() {
                scrollTopButton.setVisibility(View.GONE);
            }

            @Override
            public void scrollUp() {
            }

            @Override
            public void scrollDown() {
                scrollTopButton.setVisibility(View.VISIBLE);
            }
        });
        templateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the selected template's picture in the image dialog at index 0; with no
                // selection it only shows a toast.
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(items.get(selectedRow)[selectedColumn].getTitlePicture());
                    DialogManager.getInstance().showImageDialog(getContext(), 0, arrayList);
                } else {
                    ToastUtils.show("(MixSDK)请选择称号模板图片");
                }
            }
        });
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceInfo.showKeyboard(CustomTitleFragment.this.getActivity(), nameInput);
                tipText.setTextColor(Color.parseColor("#6B748F"));
                tipText.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
            }
        });
        refreshLayout.setOnRefreshListener(this);//	刷新监听器
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: empty name (red tip text), then shorter than
                // minLength (toast), then no template (red name text). Only the first failing
                // check is reported.
                String nameTxt = nameInput.getText().toString();
                if (TextUtils.isEmpty(nameTxt)) {
                    tipText.setTextColor(Color.parseColor("#FF7474"));
                    tipText.setText("定制称号不得为空");
                    return;
                }
                if (nameTxt.length() < minLength) {
                    ToastUtils.show(String.format("(MixSDK)不能少于%d个字", minLength));
                    return;
                }
                if (selectedRow < 0 || selectedColumn < 0) {
                    nameText.setTextColor(Color.parseColor("#FF7474"));
                    nameText.setText("称号模板不得为空");
                    return;
                }
                // All checks passed, so any red error text from an earlier attempt is put back to
                // the normal tip and template name.
                tipText.setTextColor(Color.parseColor("#6B748F"));
                tipText.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
                nameText.setTextColor(Color.parseColor("#6B748F"));
                nameText.setText(items.get(selectedRow)[selectedColumn].getTitleTempName());

                showLoading("正在申请中...");
                FailPublicController controller = new FailPublicController(getContext());
                // Sends name, roleId, the selected template id, serverId and gearId. The callback
                // branches on result: 1 is success, 2 carries a FailPublicBean, and anything else
                // has its obj shown as a toast.
                controller.requestFailPublic(new ActionCallBack() {
                    @Override
                    public void onActionResult(int result, Object obj) {
                        if (getActivity() == null) {
                            return;
                        }
                        hideEmptyLayout();//	隐藏空布局

                        // On success the refresh broadcast goes to the application context and the
                        // fragment returns to the previous child fragment.
                        if (result == 1) {
                            ToastUtils.show("(MixSDK)提交成功");
                            Intent intent = new Intent();
                            intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                            getContext().getApplicationContext().sendBroadcast(intent);//	发送广播
                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                        } else if (result == 2) {
                            FailPublicBean failPublicBean = (FailPublicBean) obj;
                            // A bean code of "1" sends the broadcast with continue_return set to
                            // "100" and goes back; code "2" sends it without the extra and goes
                            // back. Any other code only shows the message and stays here.
                            if (failPublicBean != null && "1".equals(failPublicBean.getCode())) {
                                ToastUtils.show(failPublicBean.getMsg());
                                Intent intent = new Intent();
                                intent.putExtra("continue_return", "100");
                                intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                                getContext().getApplicationContext().sendBroadcast(intent);//	发送广播
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                            } else if (failPublicBean != null && "2".equals(failPublicBean.getCode())) {
                                ToastUtils.show(failPublicBean.getMsg());
                                Intent intent = new Intent();
                                intent.setAction(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
                                getContext().getApplicationContext().sendBroadcast(intent);//	发送广播
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                            } else {
                                if (failPublicBean != null) {
                                    ToastUtils.show(failPublicBean.getMsg());
                                }
                            }
                        } else {
                            ToastUtils.show(obj);
                        }
                    }
                }, nameTxt, roleId, items.get(selectedRow)[selectedColumn].getTempId(), serverId, gearId);
            }
        });
    }

    //initView：初始化视图
    private void initView() {
        // The confirm area stays hidden until a load returns at least one row.
        confirmButton = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_confirm");
        confirmLayout = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_confirm_layout");
        confirmLayout.setVisibility(View.GONE);
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_refresh_view_body");
        dataLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_layout_benefits_apply");
        listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_lv_listview");
        listView.setCanLoadMore(true);//	设置可以加载更多
        dataLayout.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_all_view"));
        dataLayout.setNoDataViewData("mixsdk_bg_welfare_fafang_nodata", "当前游戏没有称号哦");
        dataLayout.setErrorViewData("mixsdk_bg_errdata", "获取称号失败！");
        noMoreView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            titleView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_custom_title_top_land");
        } else {
            titleView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_custom_title_top");
        }
        // The input, tip, preview and name widgets live in titleView, not mContentView. That view
        // becomes the list header below, so it scrolls with the list.
        nameInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(titleView, "mixsdk_benefits_apply_et_chenghao");
        tipText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(titleView, "mixsdk_benefits_apply_tv_tip_chenghao");
        templateImage = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(titleView, "mixsdk_benefits_apply_img_chenhao");
        nameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(titleView, "mixsdk_benefits_apply_tv_name_chenghao");
        nameInput.setHint("中文、字母、数字或组合");
        scrollTopButton = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_benefits_apply_gotop");
        scrollTopButton.setVisibility(View.GONE);
        // The header takes list position 0, so smoothScrollToPosition(0) returns to the input
        // area. The footer is the "no more" marker that loadList toggles.
        listView.addHeaderView(titleView);
        listView.addFooterView(noMoreView);
    }

    //loadData：重置称号输入与选择
    @Override
    public void loadData() {
        super.loadData();
        // Clears the typed name, tip, preview and template label, and forgets the selection
        // without touching the beans' select flags.
        if (nameInput != null) {
            nameInput.setText("");
        }
        if (nameInput != null) {
            tipText.setText("");
        }
        if (nameInput != null) {
            templateImage.setImageDrawable(null);
        }
        if (nameInput != null) {
            nameText.setText("请选择称号模板图片");
        }
        selectedRow = -1;
        selectedColumn = -1;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resets paging and drops all rows before reloading. The selection is set to -1 because
        // the old indices would point into the cleared list.
        currentPage = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        items.clear();
        adapter.notifyDataSetChanged();
        selectedRow = -1;
        selectedColumn = -1;
        noMoreView.setVisibility(View.INVISIBLE);
        // The preview gets the grey placeholder drawable instead of an empty image until a
        // template is picked or defaulted.
        templateImage.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_c7c7c7"));
        tipText.setTextColor(Color.parseColor("#6B748F"));
        tipText.setText(String.format("最多申请%d-%d个字", minLength, maxLength));
        nameText.setTextColor(Color.parseColor("#6B748F"));
        nameText.setText("请选择称号模板图片");
        loadList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // No request is made once hasMore is false.
        if (hasMore) {
            loadList();
        }
    }

    /**
     * loadList：请求加载列表
     */
    private void loadList() {
        // Cancelling the previous request keeps an older response from appending rows after a
        // newer refresh.
        if (loadTask != null) {
            loadTask.cancelRequest();
        }

        loadTask = new RebateTitleListController(getContext());
        loadTask.requestRebateTitleList(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object obj) {
                hideEmptyLayout();//	隐藏空布局

                // In state 2 the response replaces the list rather than appending, and the "no
                // more" footer is hidden again.
                if (refreshLayout.getState() == 2) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    noMoreView.setVisibility(View.INVISIBLE);
                }

                if (result == 1) {
                    // Advanced before the rows are processed, so after the first successful page
                    // currentPage is 2, which the default-selection check below relies on.
                    ++currentPage;

                    RebateTitleListInfo rebateTitleListInfo = (RebateTitleListInfo) obj;
                    ArrayList<CustomTitleItemBean> objList = rebateTitleListInfo.getList();
                    if (objList != null && objList.size() > 0) {//objList:标题列表，一行三个
                        //得到已加载数据数量
                        int count = 0;
                        // Counts the items already shown from how many leading slots of each row
                        // are filled. Example: two full rows and one row holding one item give 3 +
                        // 3 + 1 = 7.
                        for (int i = 0; i < items.size(); ++i) {
                            CustomTitleItemBean[] bs = items.get(i);
                            if (bs[0] != null && bs[1] == null && bs[2] == null) {
                                count += 1;
                            } else if (bs[0] != null && bs[1] != null && bs[2] == null) {
                                count += 2;
                            } else if (bs[0] != null && bs[1] != null && bs[2] != null) {
                                count += 3;
                            }
                        }

                        // Example: 7 items shown, 5 received and a server total of 12 gives 12 >=
                        // 12, so paging stops, load-more is disabled and the footer appears.
                        if (count + objList.size() >= rebateTitleListInfo.getCount()) {
                            hasMore = false;
                            listView.setCanLoadMore(false);
                            noMoreView.setVisibility(View.VISIBLE);
                        }

                        //item0   item1   item2
                        //item3   item4   item5
                        //item6   item7   item8
                        int start = 0;
                        if (!items.isEmpty()) {
                            CustomTitleItemBean[] last = items.get(items.size() - 1);
                            for (int k = 0; k < 3 && start < objList.size(); ++k) {
                                if (last[k] == null) {
                                    last[k] = objList.get(start++);
                                }
                            }
                        }
                        for (int i = start; i < objList.size(); i += 3) {
                            CustomTitleItemBean[] bs = new CustomTitleItemBean[3];
                            bs[0] = objList.get(i);
                            if (i + 1 < objList.size()) {
                                bs[1] = objList.get(i + 1);
                                if (i + 2 < objList.size()) {
                                    bs[2] = objList.get(i + 2);
                                }
                            }
                            items.add(bs);
                        }

                        //	默认选中第一个
                        if (currentPage <= 2) {
                            selectedRow = 0;
                            selectedColumn = 0;
                            items.get(selectedRow)[selectedColumn].setSelect(true);
                            mContentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedRow < 0 || selectedColumn < 0) {
                                        return;
                                    }
                                    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(items.get(selectedRow)[selectedColumn].getTitlePicture(),
                                            templateImage, true);
                                }
                            }, 1000);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // With an empty response, paging stops once the rows held reach the server
                        // total; load-more is disabled only when that total is at least 1.
                        if (items.size() >= rebateTitleListInfo.getCount()) {
                            hasMore = false;
                            if (rebateTitleListInfo.getCount() >= 1) {
                                listView.setCanLoadMore(false);
                            }
                        }
                    }

                    // Finishes whichever gesture started the load, with 0 for success; state 2 is
                    // handled as the refresh gesture and anything else as load-more.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(0); //刷新，刷新成功
                    } else {
                        refreshLayout.loadmoreFinish(0); //加载，加载成功
                    }
                    // An empty result shows the no-data view set up in initView; otherwise the
                    // list and the confirm area are shown.
                    if (items == null || items.size() == 0) {
                        dataLayout.showNoDataView(true);
                    } else {
                        dataLayout.showDataView();
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure, a refresh shows the error view with obj as its message and hides
                    // the confirm area. A failed load-more only ends the gesture and keeps the
                    // rows already shown.
                    if (refreshLayout.getState() == 2) {
                        refreshLayout.refreshFinish(1, (String) obj);
                        dataLayout.showErrDataView(true);
                        confirmLayout.setVisibility(View.GONE);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }
            }
        }, currentPage, pageSize, gearId);
    }
}
