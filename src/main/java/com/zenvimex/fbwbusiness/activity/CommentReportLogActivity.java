/*
 * Shows a paged list of the shop's comment reports, with pull-to-refresh, load-more and a
 * DynamicBox layer for loading, empty and error states. The shop id is read from preferences, and
 * every request goes through ApiProvider.getCommentReportList(shopid, page). Results come back
 * through handleActionSuccess, handleActionError and handleActionFinish, which match on the action
 * name "getCommentReportList". The page field is shared state: refresh and retry reset it to 1,
 * load-more increments it, and the callbacks compare it with 1 to decide between replacing the
 * list and appending to it.
 */
package com.zenvimex.fbwbusiness.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.CommetnReport;
import com.zenvimex.fbwbusiness.model.GetCommentReportList;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentReportLogActivity extends BaseActivity {

    private ImageView imgback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView loadMoreListView;

    private LayoutInflater layoutInflater;
    private ApiProvider apiProvider;
    private String shopid;

    /**
     * Backing list handed to the BaseAdapter. It is cleared on a page-1 reply and appended to on
     * later pages, and changes reach the screen only through notifyDataSetChanged.
     */
    private List<CommetnReport> datas=new ArrayList<>();
    private BaseAdapter<CommetnReport> adapter;
    /**
     * Number of the most recent page requested, starting at 1; the callbacks read it to tell a
     * first page from a later one.
     */
    private int page=1;
    private DynamicBox dynamicBox;
    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_commentreport);
        setContent(R.layout.activity_commentreportlog);
        imgback=(ImageView)findViewById(R.id.image_back);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_act_commentrrportlog);
        loadMoreListView=(LoadMoreListView)findViewById(R.id.list_act_commentrrportlog);
        // The DynamicBox is built over the SwipeRefreshLayout, where it shows the loading, empty
        // and exception layouts.
        dynamicBox=new DynamicBox(this,swipeRefreshLayout);

    }

    @Override
    public void initData() {
        layoutInflater=LayoutInflater.from(this);
        apiProvider=new ApiProvider(this,this);
        shopid= PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");
    }

    @Override
    public void loadDataAndFillView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Sends the first-page request, then shows the refresh spinner and the loading layout
        // while it is pending.
        apiProvider.getCommentReportList(shopid,page);
        swipeRefreshLayout.setRefreshing(true);
        dynamicBox.showLoadingLayout();
        adapter=new BaseAdapter<CommetnReport>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Rows are inflated and their four TextViews looked up only when no recycled row
                // is given; the holder is cached in the row's tag, and recycled rows read it back.
                if (convertView==null){
                    viewHolder=new ViewHolder();
                    convertView=layoutInflater.inflate(R.layout.item_act_commentreport,null);
                    viewHolder.tvReson=(TextView)convertView.findViewById(R.id.text_item_act_commentreport_reson);
                    viewHolder.tvTime=(TextView)convertView.findViewById(R.id.text_item_act_commentreport_time);
                    viewHolder.tvStatu=(TextView)convertView.findViewById(R.id.text_item_act_commentreport_statu);
                    viewHolder.tvComment=(TextView)convertView.findViewById(R.id.text_item_act_commentreport_content);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder=(ViewHolder)convertView.getTag();
                }
                // The comment line joins nickname and content with a colon, so nickname "user1"
                // and content "late" give "user1:late".
                viewHolder.tvComment.setText(datas.get(position).getNickname()+":"+datas.get(position).getContent());
                viewHolder.tvTime.setText(datas.get(position).getReporttime());
                viewHolder.tvReson.setText("举报理由:"+datas.get(position).getReportcontent());

                // Status 1 is shown as pending in red, 2 as invalid in grey and 3 as comment
                // deleted in green.
                int statu=datas.get(position).getReportstatus();
                if(statu==1){ //待处理
                    viewHolder.tvStatu.setText(Html.fromHtml("<font color='#FF4041'>" + "待处理" + "</font>"));
                }else if(statu==2){//无效

                    viewHolder.tvStatu.setText(Html.fromHtml("<font color='#7F7F7F'>" + "举报无效" + "</font>"));
                }else if(statu==3){//处理完成 已删除
                    viewHolder.tvStatu.setText(Html.fromHtml("<font color='#5AE57D'>" + "评论已删除" + "</font>"));
                }
                return convertView;
            }
        });
        loadMoreListView.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        loadMoreListView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page. The counter advances before the reply, so the
                // callbacks already see the new value.
                page++;
                apiProvider.getCommentReportList(shopid,page);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, which makes the success callback clear datas
                // before adding the fresh rows.
                page=1;
                apiProvider.getCommentReportList(shopid,page);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentReportLogActivity.this.finish();
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the DynamicBox layer also restarts at page 1 and shows the loading
                // layout again.
                page =1;
                apiProvider.getCommentReportList(shopid,page);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Only this action name is handled here; any other name is left to BaseActivity.
        if(actionName.equals("getCommentReportList")){
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if(actionName.equals("getCommentReportList")){
            // The spinner is stopped only for page-1 requests, the only ones that start it. The
            // load-more footer is released after every finished request.
            if(page==1){
                swipeRefreshLayout.setRefreshing(false);
            }
            loadMoreListView.completeLoadMore();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getCommentReportList")){
            GetCommentReportList getCommentReportList=(GetCommentReportList)object;
            if (getCommentReportList!=null){
                // A page-1 reply drops the old rows and calls unDo on the list, the counterpart of
                // the noMore call below, before the new rows go in.
                if(page==1){
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    loadMoreListView.unDo();
                }
                // A non-empty page is appended and the overlay hidden. An empty page calls noMore,
                // and on page 1 it also shows the empty layout with its message. For example, if
                // pages 1 and 2 return rows and page 3 is empty, the rows from pages 1 and 2 stay
                // and loading stops.
                if(!getCommentReportList.getLists().isEmpty()){
                    datas.addAll(getCommentReportList.getLists());
                    dynamicBox.hideAll();
                }else{
                    if (page==1){
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无举报评价");
                    }
                    loadMoreListView.noMore();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds one row's four TextViews, cached in the row's tag so a recycled row skips
     * findViewById.
     */
    private class ViewHolder{
        private TextView tvTime;
        private TextView tvComment;
        private TextView tvStatu;
        private TextView tvReson;
    }
}
