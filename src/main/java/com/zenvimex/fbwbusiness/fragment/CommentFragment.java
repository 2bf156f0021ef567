/*
 * Shows a shop's customer comments in a pull-to-refresh, load-more list, fetched page by page
 * through ApiProvider. The shop id comes from preferences, and the filter comes from the "type"
 * argument. Results come back through handleActionSuccess, handleActionError and
 * handleActionFinish, keyed by the action names getCommentList, replyComment and reportComment.
 * Row buttons open bottom dialogs that send a reply or a report; the clicked comment, held in
 * currentCom, is marked locally before the request, and on success it is posted over EventBus so
 * any registered instance of this fragment swaps in the updated copy. The page field and the datas
 * list are shared by the first load, refresh, load-more and retry paths.
 */
package com.zenvimex.fbwbusiness.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.activity.TouchViewPagerActivity;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.model.Comment;
import com.zenvimex.fbwbusiness.model.GetCommentList;
import com.zenvimex.fbwbusiness.model.Pic;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.CircleImageView;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.ExpandGridView;
import com.zenvimex.fbwbusiness.view.ExpandableTextView;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.base.LazyFragment;
import com.liu.mframe.helps.CommonFuncationHelper;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.net.ImageViewLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentFragment extends LazyFragment{

    /**
     * Backs listView; its rows read datas directly by position, so datas must be changed before
     * notifyDataSetChanged is called.
     */
    private BaseAdapter<Comment> adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    /**
     * Single list shared by the adapter and all response handlers: a page-1 response clears it,
     * later pages append to it.
     */
    private List<Comment>datas=new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * 1-based page of the latest getCommentList request; refresh and retry reset it to 1 and
     * load-more increments it. handleActionSuccess reads it to choose between clearing and
     * appending, so it must still hold the requested page when the response arrives.
     */
    private int page=1;
    /**
     * Copied from the "type" argument: 0 sets typeString to "all", 1 to "bad", and any other value
     * leaves typeString null.
     */
    private int type;
    private ApiProvider apiProvider;
    /**
     * rate is the pixel size of 1dp and width the display width in pixels; both are set in
     * loadDataAndFillView and used to size picture grid cells.
     */
    private int rate,width;
    private DynamicBox dynamicBox;
    private String shopid,typeString;
    /**
     * Parses a comment's full timestamp, after which dayFormat re-formats only the date part for
     * display.
     */
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dayFormat=new SimpleDateFormat("yyy-MM-dd");
    /**
     * Comment whose reply or report button was last clicked; the dialogs and the success and error
     * handlers all act on it, so a second click before a response arrives changes which comment
     * those handlers touch.
     */
    private Comment currentCom;
    @Override
    public void initViewFromXML() {
        // Looks views up through getView(), so the layout passed to setContent in initData must
        // already be attached.
        swipeRefreshLayout= (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout_frg_commentlist);
        listView= (LoadMoreListView) getView().findViewById(R.id.list_frg_commentlist);
        // DynamicBox wraps the refresh layout to switch between loading, no-data, exception and
        // content states.
        dynamicBox=new DynamicBox(mActivity,swipeRefreshLayout);
    }

    @Override
    public void initData() {
        setContent(R.layout.fragment_commentlist);
        layoutInflater= LayoutInflater.from(mActivity);
        apiProvider=new ApiProvider(mActivity,this);
        type=getArguments().getInt("type");
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The shop id is read once here; a later change to the selected shop is not seen by this
        // instance.
        shopid=PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");
        if(type==0){
            typeString="all";
        }else if(type==1){
            typeString="bad";
        }
    }

    @Override
    public void loadDataAndFillView() {
        rate= CommonFuncationHelper.dip2px(mActivity,1);
        width=mActivity.getWindowManager().getDefaultDisplay().getWidth();
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Posts the first page request to run 100 ms later, and turns on the refresh spinner from
        // the same runnable; handleActionFinish turns it off.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                apiProvider.getCommentList(shopid, page, typeString);
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 100);
        // The loading layout stays up until a response hides it, shows the no-data layout or shows
        // the exception layout.
        dynamicBox.showLoadingLayout();
        adapter=new BaseAdapter<Comment>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHodler viewHodler;
                // A new row inflates its views and caches them in the tag; a recycled row reuses
                // the cached holder, so every field below must be reset on each bind.
                if(convertView==null){
                    viewHodler=new ViewHodler();
                    convertView=layoutInflater.inflate(R.layout.item_frg_commentlist,null);
                    viewHodler.circleImageView= (CircleImageView) convertView.findViewById(R.id.img_item_commentlist_userlogo);
                    viewHodler.expandableTextView= (ExpandableTextView) convertView.findViewById(R.id.expandabletext_item_commentlist);
                    viewHodler.gridView= (ExpandGridView) convertView.findViewById(R.id.grid_item_commentlist);
                    viewHodler.tvName= (TextView) convertView.findViewById(R.id.text_item_commentlist_name);
                    viewHodler.tvReplyContent= (TextView) convertView.findViewById(R.id.text_item_commentlist_replycontent);
                    viewHodler.tvreply= (TextView) convertView.findViewById(R.id.text_item_frg_commentlist_reply);
                    viewHodler.tvreport= (TextView) convertView.findViewById(R.id.text_item_frg_commentlist_report);
                    viewHodler.imgreply= (ImageView) convertView.findViewById(R.id.img_item_frg_commentlist_reply);
                    viewHodler.imgreport= (ImageView) convertView.findViewById(R.id.img_item_frg_commentlist_report);
                    viewHodler.tvScore= (TextView) convertView.findViewById(R.id.text_item_commentlist_score);
                    viewHodler.tvTime= (TextView) convertView.findViewById(R.id.text_item_commentlist_time);
                    viewHodler.linReply= (LinearLayout) convertView.findViewById(R.id.lin_item_commentlist_reply);
                    viewHodler.linActionReply= (LinearLayout) convertView.findViewById(R.id.lin_item_frg_commentlist_actionreply);
                    viewHodler.linActionReport= (LinearLayout) convertView.findViewById(R.id.lin_item_frg_commentlist_actionreport);
                    convertView.setTag(viewHodler);
                }else{
                    viewHodler= (ViewHodler) convertView.getTag();
                }
                String  avatarString;
                // Avatars that already start with "http" are used as is; any other value is
                // treated as a path and prefixed with IMGHOST.
                if(datas.get(position).getUseravatar().startsWith("http")){
                    avatarString=datas.get(position).getUseravatar();
                }else{
                    avatarString=ApiProvider.IMGHOST+datas.get(position).getUseravatar();
                }
                ImageViewLoader.loadImage(mActivity,viewHodler.circleImageView,avatarString,R.mipmap.avatar_default);
                viewHodler.tvName.setText(datas.get(position).getNickname());
                viewHodler.tvScore.setText(datas.get(position).getScore()+"");
                // If commenttime does not parse, the stack trace is printed and tvTime is left
                // unchanged.
                try {
                    Date date=simpleDateFormat.parse(datas.get(position).getCommenttime());
                    String time=dayFormat.format(date);
                    viewHodler.tvTime.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An empty replycontent means there is no reply yet: the reply block is hidden
                // here, and the reply action further down stays active.
                if(datas.get(position).getReplycontent().equals("")){
                    viewHodler.linReply.setVisibility(View.GONE);
                }else{
                    viewHodler.linReply.setVisibility(View.VISIBLE);
                    viewHodler.tvReplyContent.setText(datas.get(position).getReplycontent());
                }
                viewHodler.expandableTextView.setText(datas.get(position).getContent());
                // picture holds comma-separated paths, so "a.jpg,b.jpg" gives a two-cell grid; a
                // null or empty value hides the grid.
                if(datas.get(position).getPicture()!=null&&!datas.get(position).getPicture().equals("")){
                    viewHodler.gridView.setVisibility(View.VISIBLE);
                    List<String> list=new ArrayList<String>();
                    if(datas.get(position).getPicture()!=null&&!datas.get(position).getPicture().equals("")){
                        String[] pics=datas.get(position).getPicture().split(",");
                        for (int i=0;i<pics.length;i++){
                            list.add(pics[i]);
                        }
                    }
                    initGridView(viewHodler.gridView,list);
                }else{
                    viewHodler.gridView.setVisibility(View.GONE);
                }
                // reportstatus 0 means not yet reported; any other value shows the action greyed
                // out, without its icon.
                if(datas.get(position).getReportstatus()==0){
                    viewHodler.imgreport.setVisibility(View.VISIBLE);
                    viewHodler.tvreport.setTextColor(getResources().getColor(R.color.colorAccent));
                    viewHodler.tvreport.setText("举报");
                }else{
                    viewHodler.imgreport.setVisibility(View.GONE);
                    viewHodler.tvreport.setText("已举报");
                    viewHodler.tvreport.setTextColor(getResources().getColor(R.color.colorTextGray));
                }
                if(datas.get(position).getReplycontent().equals("")){
                    viewHodler.imgreply.setVisibility(View.VISIBLE);
                    viewHodler.tvreply.setText("回复");
                    viewHodler.tvreply.setTextColor(getResources().getColor(R.color.colorTextBalck));
                }else{
                    viewHodler.imgreply.setVisibility(View.GONE);
                    viewHodler.tvreply.setText("已回复");
                    viewHodler.tvreply.setTextColor(getResources().getColor(R.color.colorTextGray));
                }
                // Listeners are set again on each bind, so the captured position always matches
                // the comment now shown in this recycled row.
                viewHodler.linActionReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked comment is stored before the dialog opens, because the
                        // dialog and the response handlers read currentCom.
                        currentCom=datas.get(position);
                        if(currentCom.getReportstatus()!=0){
                            ((BaseActivity)mActivity).showToast("该评价已被举报过");
                        }else{
                            showReportDialog(currentCom);
                        }
                    }
                });

                viewHodler.linActionReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentCom=datas.get(position);
                        if(!currentCom.getReplycontent().equals("")){
                            ((BaseActivity)mActivity).showToast("该评价已经回复过");
                        }else{
                            showReplyDialog(currentCom);
                        }
                    }
                });
                return convertView;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Opens a full-width bottom dialog with five reason buttons and a cancel button. Each reason
     * button sends reportComment with its own fixed reason text, marks currentCom as reported
     * before the answer arrives, closes the dialog and shows a progress dialog; handleActionFinish
     * dismisses that progress dialog.
     */
    public void showReportDialog(final Comment comment){
        final Dialog reportDialog=new Dialog(mActivity,R.style.Dialog);
        // The dialog is shown before its content view and window attributes are set; those are
        // then applied to the visible window.
        reportDialog.show();
        View view= LayoutInflater.from(mActivity).inflate(R.layout.dialog_comment_report,null);
        TextView tvCancle= (TextView) view.findViewById(R.id.text_dialog_commentReport_cancle);
        TextView tvggsr= (TextView) view.findViewById(R.id.text_dialog_commentReport_ggsr);
        TextView tvrsgj= (TextView) view.findViewById(R.id.text_dialog_commentReport_rsgj);
        TextView tvsqds= (TextView) view.findViewById(R.id.text_dialog_commentReport_sqds);
        TextView tvwydp= (TextView) view.findViewById(R.id.text_dialog_commentReport_wydp);
        TextView tvzzmg= (TextView) view.findViewById(R.id.text_dialog_commentReport_zzmg);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
        tvggsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告骚扰
                apiProvider.reportComment(shopid,comment.getCommentid(),"广告骚扰");
                // The row is not redrawn here; it changes on screen when the success event or the
                // error handler calls notifyDataSetChanged.
                currentCom.setReportstatus(1);
                reportDialog.dismiss();
                ((BaseActivity)mActivity).showProgressDialog("");
            }
        });
        tvrsgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //人身攻击
                apiProvider.reportComment(shopid,comment.getCommentid(),"人身攻击");
                currentCom.setReportstatus(1);
                reportDialog.dismiss();
                ((BaseActivity)mActivity).showProgressDialog("");
            }
        });
        tvsqds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //“色情低俗”
                apiProvider.reportComment(shopid,comment.getCommentid(),"色情低俗");
                currentCom.setReportstatus(1);
                reportDialog.dismiss();
                ((BaseActivity)mActivity).showProgressDialog("");
            }
        });
        tvwydp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恶意差评”
                apiProvider.reportComment(shopid,comment.getCommentid(),"恶意差评");
                currentCom.setReportstatus(1);
                reportDialog.dismiss();
                ((BaseActivity)mActivity).showProgressDialog("");
            }
        });
        tvzzmg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //“政治敏感”
                apiProvider.reportComment(shopid,comment.getCommentid(),"政治敏感");
                currentCom.setReportstatus(1);
                reportDialog.dismiss();
                ((BaseActivity)mActivity).showProgressDialog("");
            }
        });
        reportDialog.setContentView(view);
        Window dialogWindow = reportDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is set to the full display width in pixels, and together with bottom gravity this
        // makes the dialog a full-width bottom sheet.
        lp.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAminbottom);
    }

    /**
     * Opens the same kind of bottom dialog with a text field and a send button. On a valid send it
     * posts the trimmed text with replyComment and stores it at once in currentCom.replycontent,
     * so the row shows as replied once it is redrawn.
     */
    public void showReplyDialog(final Comment comment){
        final Dialog replyDialog=new Dialog(mActivity,R.style.Dialog);
        replyDialog.show();
        View view=LayoutInflater.from(mActivity).inflate(R.layout.dialog_comment_reply,null);
        final EditText editText= (EditText) view.findViewById(R.id.edit_dialog_commentreply);
        TextView textView= (TextView) view.findViewById(R.id.text_dialog_commentreply_send);
        editText.setHint("回复:"+comment.getNickname()+"(限80字内)");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only warns once the length reaches 80 and does not stop typing, so the
                // limit is checked again on send; exactly 80 characters warns here but is accepted
                // on send.
                if(s.length()>=80){
                    ((BaseActivity)mActivity).showToast("输入内容80字以内!");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard is requested 200 ms after the dialog is shown, through the handler provided
        // by the base class.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editText);
            }
        },200);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank means empty after trimming, but the length limit is checked on the
                // untrimmed text: 78 characters plus 3 trailing spaces (81) is refused even though
                // the text sent would be 78.
                if(editText.getText().toString().trim().equals("")){
                    ((BaseActivity)mActivity).showToast("请输入回复内容!");
                }else if(editText.getText().toString().length()>80){
                    ((BaseActivity)mActivity).showToast("输入内容80字以内!");
                } else{
                    //回复评论
                    apiProvider.replyComment(shopid,comment.getCommentid(),editText.getText().toString().trim());
                    currentCom.setReplycontent(editText.getText().toString().trim());
                    replyDialog.dismiss();
                    ((BaseActivity)mActivity).showProgressDialog("");
                }
            }
        });
        replyDialog.setContentView(view);
        Window dialogWindow = replyDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAminbottom);
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page 1, so the response clears datas before adding
                // rows.
                page=1;
                apiProvider.getCommentList(shopid,page,typeString);
            }
        });
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request, so after page 1 the next load-more
                // asks for page 2.
                page++;
                apiProvider.getCommentList(shopid,page,typeString);
            }
        });
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the exception layout reloads page 1 and shows the loading layout
                // again.
                page=1;
                apiProvider.getCommentList(shopid,page,typeString);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    /**
     * Fills a three-column grid of comment pictures with square cells of side w = (width -
     * 72*rate)/3; for example, width 1080 and rate 3 give (1080 - 216)/3 = 288 px. Tapping a cell
     * opens TouchViewPagerActivity with all of this comment's pictures and the tapped position as
     * the start index.
     */
    private void initGridView(ExpandGridView gridView, final List<String> list){
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(12*rate);
        gridView.setVerticalSpacing(12*rate);
        final int w=(width-72*rate)/3;
        // A new adapter is built on each row bind, so the grid always shows the list for the
        // comment now in the row.
        BaseAdapter<String> adapter =new BaseAdapter<String>(list);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int index, View conview, ViewGroup parent) {
                GridViewHolder gridViewHolder;
                if(conview==null){
                    gridViewHolder=new GridViewHolder();
                    conview=layoutInflater.inflate(R.layout.item_commentpic_grid,null);
                    gridViewHolder.imageView= (ImageView) conview.findViewById(R.id.img_item_commentlist_gridpic);
                    AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(w,w);
                    conview.setLayoutParams(layoutParams);
                    conview.setTag(gridViewHolder);
                }else{
                    gridViewHolder= (GridViewHolder) conview.getTag();
                }
                // Loads IMGHOST plus the stored path, with a query string asking the image host
                // for a 200x200 fill-resized copy.
                ImageViewLoader.loadImage(mActivity,gridViewHolder.imageView, ApiProvider.IMGHOST+list.get(index)+"?x-oss-process=image/resize,m_fill,h_200,w_200", R.mipmap.list_item_default);
                return conview;
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Pic>picList=new ArrayList<Pic>();
                for (int i=0;i<list.size();i++){
                    Pic pic=new Pic();
                    // Pic url gets the raw stored path, without IMGHOST.
                    pic.setUrl(list.get(i));
                    pic.setDescription("");
                    pic.setName("");
                    picList.add(pic);
                }
                Intent intent=new Intent(mActivity, TouchViewPagerActivity.class);
                intent.putExtra("index",position);
                intent.putExtra("imageList",(Serializable) picList);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles COMMENTMODIFY events posted after a successful reply or report. EventBus calls it on
     * the posting thread, because no thread mode is given. Events are ignored until isInit is
     * true. Otherwise it scans datas for the first comment with the same commentid, replaces it
     * with the posted object and redraws; a comment not in this list is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventModify event)
    {
        switch (event.getEventAciton())
        {
            case EventModify.COMMENTMODIFY://来自回复和举报的
                if(!isInit){
                    break;
                }
                Comment modifyComment= (Comment) event.getMessage() ;
                int index=-1;
                for (int i=0;i<datas.size();i++){
                    if(datas.get(i).getCommentid().equals(modifyComment.getCommentid())){
                        index=i;
                        break;
                    }
                }
                if(index>=0){
                    datas.set(index,modifyComment);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed fragment and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        // A getCommentList response with a null list changes nothing. For page 1, old rows are
        // cleared and listView.unDo resets its load-more state. An empty list stops further
        // load-more, and on page 1 it shows the no-data layout with a message chosen by type. For
        // reply and report, currentCom is posted so every registered instance updates its copy.
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getCommentList")){
            GetCommentList getCommentList= (GetCommentList) object;
            List<Comment>comments=getCommentList.getLists();
            if(comments!=null){
                if(page==1){
                    datas.clear();
                    listView.unDo();
                }
                if(!comments.isEmpty()){
                    datas.addAll(comments);
                    dynamicBox.hideAll();
                }else{
                    // noMore is called for any empty page, so a later refresh must reach the
                    // page-1 unDo call before load-more works again.
                    listView.noMore();
                    if(page==1){
                        dynamicBox.showNoData();
                        if(type==1){
                            dynamicBox.setNoDataMessage("暂无差评!");
                        }else {
                            dynamicBox.setNoDataMessage("暂无评论!");
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }else if(actionName.equals("replyComment")){
            ((BaseActivity) mActivity).showToast("回复成功");
            EventBus.getDefault().post(new EventModify().setEventAction(EventModify.COMMENTMODIFY).setMessage(currentCom));
        }else if(actionName.equals("reportComment")){
            ((BaseActivity) mActivity).showToast("举报成功");
            EventBus.getDefault().post(new EventModify().setEventAction(EventModify.COMMENTMODIFY).setMessage(currentCom));
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if(actionName.equals("getCommentList")){
            // Any list error swaps to the exception layout, including a failed load-more when rows
            // are already shown.
            dynamicBox.showExceptionLayout();
        }else if(actionName.equals("replyComment")){
            // The reply or report marked on the comment before sending is taken back.
            currentCom.setReplycontent("");
            adapter.notifyDataSetChanged();
        }else if(actionName.equals("reportComment")){
            currentCom.setReportstatus(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        // Each branch clears the busy state of its own action: the refresh spinner and load-more
        // state for the list, and the progress dialog shown by the reply and report dialogs.
        if(actionName.equals("getCommentList")){
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
            adapter.notifyDataSetChanged();
        }else if(actionName.equals("replyComment")){
            ((BaseActivity) mActivity).dismissProgressDialog();
        }else if(actionName.equals("reportComment")){
            ((BaseActivity) mActivity).dismissProgressDialog();
        }
    }

    /**
     * Does nothing for a null field; otherwise it makes the field focusable in touch mode, focuses
     * it and asks the input method to show the keyboard with no flags.
     */
    public void showKeyboard(EditText editText) {
        if (editText != null) {
            //设置可获得焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            //请求获得焦点
            editText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Holds a row's looked-up views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHodler{
        private CircleImageView circleImageView;
        private ExpandableTextView expandableTextView;
        private ExpandGridView gridView;
        private TextView tvName,tvReplyContent,tvreply,tvreport,tvScore,tvTime;
        private ImageView imgreply,imgreport;
        private LinearLayout linReply,linActionReply,linActionReport;
    }
    /**
     * Holds a grid cell's image view in the cell's tag for reuse.
     */
    private class GridViewHolder{
        private ImageView imageView;
    }
}
