/*
 * Shows one submitted feedback ticket and its reply history, fetched by the id passed in the
 * fragment arguments. onCreate reads the id; onCreateView inflates a portrait or landscape layout,
 * then initView binds the widgets and adapter before initData starts the load, because the load
 * callback writes into them. On success bindDetails fills the text fields, shows the optional
 * role, server and reply sections, and hands the picture string to addProblemImages, which builds
 * up to five thumbnails. The reply list and the adapter share one list instance, and onDestroy
 * cancels the load and recycles the thumbnails.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldanor.imageloader.ImageLoader;
import com.raldanor.resloader.ReflectResource;
import com.raldanor.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.FeedbackDetailsBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialogs.DialogManager;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.servicecenter.FeedbackDetailLoader;
import com.norlatro.layout.util.DensityUtil;
import com.norlatro.layout.util.PhoneUtils;
import com.norlatro.layout.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Must be hosted by Float$TransPluginActivity, since the back and online-service handlers cast
 * getActivity() to it for child-fragment navigation.
 */
public class FeedbackDetailsFragment extends BaseSimpleFragment {
    public static final String FEEDBACK_ID_KEY = "FEEDBACK_ID";

    /**
     * Read once in onCreate from the arguments; Bundle.getInt gives 0 when the key is absent.
     */
    private int feedbackId;

    private TextView problemTypeText;
    private TextView problemContentText;
    private ImageView problemImageLayoutShadow;
    private LinearLayout problemImageLayout;
    private TextView emailText;
    private TextView serviceNameText;
    private LinearLayout serviceNameLayout;
    private ImageView serviceNameLayoutShadow;
    private TextView roleNameText;
    private LinearLayout roleNameLayout;
    private ImageView roleNameLayoutShadow;
    private LinearLayout replyRecordLayout;
    private ImageView replyRecordLayoutShadow;

    private LinearLayout picsLayout;

    private FeedbackDetailLoader feedbackLoader;

    /**
     * Same list object the adapter reads, so bindDetails refills it in place rather than replacing
     * it.
     */
    private List<FeedbackDetailsBean.FeedbackAnswers> answers;
    private FeedbackAnswerAdapter answerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must set arguments containing FEEDBACK_ID_KEY; with no arguments at all
        // getArguments() is null and this line throws.
        feedbackId = getArguments().getInt(FEEDBACK_ID_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_details_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_details");
        }
        
        // mContentView must be assigned before initView looks up widgets in it, and initView must
        // run before initData so the callback finds the fields and the adapter set.
        initBaseView();
        initView();
        initData();

        return mContentView;
    }

    private void initData() {
        showLoading();
        feedbackLoader = new FeedbackDetailLoader(getContext());
        feedbackLoader.loadFeedbackDetails(feedbackId, new ActionCallBack() {
            @Override
            public void onActionResult(int stateCode, Object data) {
                // Runs for both outcomes, so the loading state started in initData is cleared
                // whether or not the load succeeded.
                hideEmptyLayout();
                // 1 means the details were loaded successfully
                if (stateCode == 1) {
                    bindDetails((FeedbackDetailsBean) data);
                } else {
                    // On failure the loader's message is preferred; the fixed text is used only
                    // when no data object came back.
                    ToastUtils.show(data != null ? data.toString() : "(MixSDK)反馈详情获取失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Fills every section from a loaded bean; the role, server and reply sections are only ever
     * switched to visible here, so empty values leave them as the layout defines them.
     */
    private void bindDetails(FeedbackDetailsBean bean) {
        problemTypeText.setText(bean.getProblemType());
        problemContentText.setText(bean.getFeedbackContent());
        emailText.setText(PhoneUtils.maskEmail(bean.getFeedbackEmail()));

        //显示游戏角色信息
        if (!TextUtils.isEmpty(bean.getFeedbackRoleName())) {
            roleNameLayout.setVisibility(View.VISIBLE);
            roleNameLayoutShadow.setVisibility(View.VISIBLE);
            roleNameText.setText(bean.getFeedbackRoleName());
        }

        if (!TextUtils.isEmpty(bean.getFeedbackServiceName())) {
            serviceNameLayout.setVisibility(View.VISIBLE);
            serviceNameLayoutShadow.setVisibility(View.VISIBLE);
            serviceNameText.setText(bean.getFeedbackServiceName());
        }

        addProblemImages(bean.getFeedbackPics());

        // A null or empty reply list leaves the reply section and the shared list untouched.
        if (bean.getFeedbackAnswersList() != null && bean.getFeedbackAnswersList().size() > 0) {
            answers.clear();
            answers.addAll(bean.getFeedbackAnswersList());
            replyRecordLayout.setVisibility(View.VISIBLE);
            replyRecordLayoutShadow.setVisibility(View.VISIBLE);
            // Needed because the adapter holds the same list; without it the ListView keeps
            // showing the old count.
            answerAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        problemTypeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_problem_type_text");
        problemContentText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_show_problem_text");
        picsLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_pics_layout");
        problemImageLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_problem_image_layout");
        problemImageLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_problem_image_layout_shadow");
        emailText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_show_email");

        serviceNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_show_service_name");
        serviceNameLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_service_name_layout");
        serviceNameLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_service_name_layout_shadow");

        roleNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_show_role_name");
        roleNameLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_role_name_layout");
        roleNameLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_role_name_layout_shadow");
        replyRecordLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_reply_record_layout");
        replyRecordLayoutShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_reply_record_layout_shadow");
        ListView answerListView = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_reply_record_list");
        // Back pops the child fragment stack of the host activity instead of finishing it.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        setTitleText("反馈详情");
        // Opens the online-service page as a child web fragment, with a title, the configured URL
        // and a flag asking for a close button.
        setRightTextAndListener("在线客服", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebFragment commonWebFragment = new CommonWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "在线客服");
                bundle.putString("url", GlobalConfig.onlineServiceUrl);
                bundle.putBoolean("is_show_close_btn", true);
                commonWebFragment.setArguments(bundle);

                Float$TransPluginActivity activity = (Float$TransPluginActivity) getActivity();
                activity.goChildFragmentForword(commonWebFragment);
            }
        });

        // Created here rather than in bindDetails so the ListView already has an adapter, showing
        // zero rows, before any data arrives.
        answers = new ArrayList<>();
        answerAdapter = new FeedbackAnswerAdapter(answers);
        answerListView.setVerticalScrollBarEnabled(false);
        answerListView.setAdapter(answerAdapter);

    }

    /**
     * Turns a JSON-like array string into thumbnails; for example "[\"a.png\",\"b.png\"]" loses
     * its brackets and quotes to become "a.png,b.png", which splits into two URLs. A string
     * without commas becomes a single URL.
     */
    private void addProblemImages(String pics) {
        if (TextUtils.isEmpty(pics)) {
            problemImageLayout.setVisibility(View.GONE);
            problemImageLayoutShadow.setVisibility(View.GONE);
            return;
        }

        List<String> imageUrls = new ArrayList<>();
        pics = pics.replace("[", "");
        pics = pics.replace("]", "");
        pics = pics.replace("\"", "");
        if (pics.contains(",")) {
            imageUrls.addAll(Arrays.asList(pics.split(",")));
        } else if (!pics.isEmpty()) {
            imageUrls.add(pics);
        }

        if (imageUrls.size() > 0) {
            problemImageLayout.setVisibility(View.VISIBLE);
            problemImageLayoutShadow.setVisibility(View.VISIBLE);
            // At most five thumbnails are built, while the full URL list is still handed to the
            // image dialog below.
            int realSize = imageUrls.size() > 5 ? 5 : imageUrls.size();
            for (int i = 0; i < realSize; i++) {
                // Each thumbnail is wrapped separately, so a failure on one is logged and the loop
                // goes on with the next.
                try {
                    RoundImageView imageView = new RoundImageView(getContext());
                    imageView.setRadius(DensityUtil.dip2px(getContext(), 5));

                    // The container width is a fixed share of the screen: three quarters in
                    // landscape, five sixths in portrait.
                    int containerWidth;
                    if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                        containerWidth = DensityUtil.getScreenWidth(getContext()) * 3 / 4;
                    } else {
                        containerWidth = DensityUtil.getScreenWidth(getContext()) * 5 / 6;
                    }
                    // Subtracts fixed dp margins, with an extra 65 dp in landscape, and splits the
                    // rest into five equal squares. Portrait on a 1080 px screen where dip2px(80)
                    // gives 240: 1080*5/6 = 900, 900-240 = 660, 660/5 = 132 px per side.
                    int leftWidth = containerWidth
                            - (GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DensityUtil.dip2px(getContext(), 65) : 0)
                            - DensityUtil.dip2px(getContext(),GlobalConfig.screenType == ScreenType.SCREEN_LAND ? 100 : 80);
                    int size = leftWidth / 5;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.rightMargin = DensityUtil.dip2px(getContext(),5);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().loadImage(imageUrls.get(i), imageView, true);
                    // Copied into a final local because the listener needs the loop index; since
                    // the first five URLs are shown in order, this index also matches the URL's
                    // place in imageUrls.
                    final int position = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the whole list, so the dialog opens at the tapped picture and
                            // can reach URLs beyond the five shown.
                            DialogManager.getInstance().showImageDialog(getContext(), position, imageUrls);
                        }
                    });
                    picsLayout.addView(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            problemImageLayout.setVisibility(View.GONE);
            problemImageLayoutShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the request started in initData and drops the loader so it is not cancelled twice.
        if (feedbackLoader != null) {
            feedbackLoader.cancelRequest();
            feedbackLoader = null;
        }

        // Casts every child to RoundImageView, so picsLayout must hold only the thumbnails that
        // addProblemImages adds.
        if (picsLayout != null) {
            for (int i = 0; i < picsLayout.getChildCount(); i++) {
                RoundImageView roundImageView = (RoundImageView) picsLayout.getChildAt(i);
                roundImageView.recycle();
            }
        }
    }

    /**
     * Feeds the reply list from the list it was given, without copying it, so changes made by
     * bindDetails appear after notifyDataSetChanged.
     */
    private class FeedbackAnswerAdapter extends BaseAdapter {

        private final List<FeedbackDetailsBean.FeedbackAnswers> answers;

        FeedbackAnswerAdapter(List<FeedbackDetailsBean.FeedbackAnswers> answers) {
            this.answers = answers;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty, giving zero rows.
            return answers == null ? 0 : answers.size();
        }

        @Override
        public Object getItem(int position) {
            return getAnswer(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are tracked only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnswerViewHolder answerViewHolder;
            // Reuses recycled rows through the holder stored in the view tag, so the three widget
            // lookups happen only when a row is first inflated.
            if (convertView == null) {
                convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_details");
                answerViewHolder = new AnswerViewHolder(convertView);
                convertView.setTag(answerViewHolder);
            } else {
                answerViewHolder = (AnswerViewHolder) convertView.getTag();
            }

            FeedbackDetailsBean.FeedbackAnswers answer = getAnswer(position);
            answerViewHolder.contentText.setText(answer.getContent());
            answerViewHolder.timeText.setText(answer.getCreatedTime());

            return convertView;
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list; the ListView asks only
         * for positions below getCount().
         */
        public FeedbackDetailsBean.FeedbackAnswers getAnswer(int position) {
            return answers.get(position);
        }

        /**
         * Holds the widgets of one reply row, found once by resource name in that row's view.
         */
        class AnswerViewHolder {

            TextView titleText;
            TextView contentText;
            TextView timeText;

            AnswerViewHolder(View convertView) {
                titleText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView,"mixsdk_record_title");
                contentText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView,"mixsdk_record_content");
                timeText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView,"mixsdk_record_time");
            }
        }
    }
}
