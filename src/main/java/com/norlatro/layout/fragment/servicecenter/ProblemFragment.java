/*
 * Lists the questions of one FAQ category and opens a tapped question's page in a web view. The
 * caller passes the whole service-center bean plus the category position as arguments; onCreate
 * extracts that category's question list. onCreateView builds the list from it, showing an empty
 * container instead when there are no questions.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.fragment.CommonWebFragment;

import java.util.List;

/**
 * 问题列表
 */
public class ProblemFragment extends BaseSimpleFragment {

    /**
     * Argument keys the caller uses for the serialized bean and the category index.
     */
    public static final String KEY_PROBLEM_LIST = "problem_list";
    public static final String KEY_PROBLEM_POSITION = "problem_position";

    private List<ServiceCenterBean.ProblemInfo> problems;

    /**
     * Requires arguments to be set; a missing bean leaves problems null, which later yields the
     * empty view, while a missing position reads as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        ServiceCenterBean problemList = (ServiceCenterBean) data.getSerializable(KEY_PROBLEM_LIST);
        int position = data.getInt(KEY_PROBLEM_POSITION);
        if(problemList != null) {
            problems = problemList.getFaqInfoList().get(position).getProblemInfoList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_problem");
        initBaseView();
        setupListView(contentView);
        return contentView;
    }

    private void setupListView(View contentView) {
        ListView listView = (ListView) ReflectResource.getInstance(getContext())
                .getWidgetView(contentView, "mixsdk_problem_list");
        LinearLayout emptyLayout = (LinearLayout) ReflectResource.getInstance(getContext())
                .getWidgetView(contentView, "mixsdk_rl_empty_container");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CommonWebFragment commonWebFragment = new CommonWebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "问题详情");
                // The tap position indexes problems directly because the list has no header or
                // footer rows.
                bundle.putString("url", problems.get(i).getUrl());
                bundle.putBoolean("is_show_close_btn", true);
                commonWebFragment.setArguments(bundle);
                ((Float$TransPluginActivity)getActivity()).goChildFragmentForword(commonWebFragment);
            }
        });
        // The adapter tolerates a null list by reporting zero rows.
        listView.setAdapter(new ProblemAdapter(problems));
        // Empty and null lists both hide the list and show the empty container.
        if(problems == null || problems.size() <= 0){
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the same question list the click listener reads, so tap positions and rows match.
     */
    private class ProblemAdapter extends BaseAdapter {
        private final List<ServiceCenterBean.ProblemInfo> problems;

        ProblemAdapter(List<ServiceCenterBean.ProblemInfo> problems) {
            this.problems = problems;
        }

        @Override
        public int getCount() {
            return problems == null ? 0 : problems.size();
        }

        @Override
        public Object getItem(int position) {
            return getProblem(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                if(GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_problem_land");
                } else {
                    convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_problem");
                }
                convertView.setEnabled(false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fills the title and shows the end-of-list text only on the last row.
            ServiceCenterBean.ProblemInfo problem = getProblem(position);
            holder.titleView.setText(problem.getTitle());
            holder.moreView.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public ServiceCenterBean.ProblemInfo getProblem(int position) {
            return problems.get(position);
        }

        /**
         * Stores the row's title and end-of-list views so recycled rows skip the lookups by name.
         */
        class ViewHolder {
            TextView titleView;
            TextView moreView;

            ViewHolder(View view) {

                titleView = (TextView) ReflectResource.getInstance(getContext())
                        .getWidgetView(view, "mixsdk_problem_text");
                moreView = (TextView) ReflectResource.getInstance(getContext())
                        .getWidgetView(view, "mixsdk_tv_nomore");
            }
        }
    }
}
