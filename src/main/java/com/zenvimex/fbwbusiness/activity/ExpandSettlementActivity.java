/*
 * Shows a paged list of settlement records for the shop id saved in preferences, with the balance,
 * record count and withdrawn sum above the list. initData sends the first request for page 1,
 * pull-to-refresh resets to page 1, and load-more advances the page; all three call the same API
 * action. Replies come back through the handleAction* callbacks, matched on the action name
 * "getExpandSettlementIndex". A page-1 success replaces the list and a later page appends to it,
 * so the shared page field must match the request in flight. The adapter built in
 * loadDataAndFillView draws its rows from the same datas list the callbacks fill.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.ExpandFinishItem;
import com.zenvimex.fbwbusiness.model.ExpandSettleMentIndex;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpandSettlementActivity extends BaseActivity {

	private TextView tvSettleType, tvWaitBlance, tvcnt;
	private LoadMoreListView listView;
	private RelativeLayout relWaitBlance;
	private List<ExpandFinishItem> datas = new ArrayList<>();
	private BaseAdapter<ExpandFinishItem> adapter;
	private LayoutInflater layoutInflater;
	private ApiProvider apiProvider;
	private String shopid;
	/**
	 * One-based number of the most recent page requested; the callbacks compare it with 1 to
	 * decide whether to clear the list and stop the refresh spinner.
	 */
	private int page = 1;
	private ImageView imgback;
	private DynamicBox dynamicBox;
	private SwipeRefreshLayout swipeRefreshLayout;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	@Override
	public void initViewFromXML() {
		setFrontStatuColor(R.color.colorAlphblack);
		setTitelBar(R.layout.titlebar_expandsettlement);
		setContent(R.layout.activity_expandsettlement);
		imgback = (ImageView) findViewById(R.id.image_back);
		tvSettleType = (TextView) findViewById(R.id.text_settlementtype);
		tvWaitBlance = (TextView) findViewById(R.id.text_act_expandsettlement_wait);
		relWaitBlance = (RelativeLayout) findViewById(R.id.rel_act_expandsettlement_wait);
		tvcnt = (TextView) findViewById(R.id.text_act_expandsettlement_totalcnt);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_expandsettlement);
		listView = (LoadMoreListView) findViewById(R.id.list_act_expandsettlement);
		dynamicBox = new DynamicBox(ExpandSettlementActivity.this,
				swipeRefreshLayout);
	}

	@Override
	public void initData() {
		layoutInflater = LayoutInflater.from(this);
		apiProvider = new ApiProvider(this, this);
		// Falls back to an empty string when no shop has been selected, and that value is sent to
		// the API as it is.
		shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
		apiProvider.getExpandSettlementIndex(shopid, page);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		// The spinner and loading layout stay up until the first reply reaches one of the
		// callbacks.
		swipeRefreshLayout.setRefreshing(true);
		dynamicBox.showLoadingLayout();
	}

	@Override
	public void loadDataAndFillView() {
		// The adapter wraps datas itself, so the callbacks change datas and then only need
		// notifyDataSetChanged.
		adapter = new BaseAdapter<>(datas);
		adapter.setAdapterView(new BaseAdapter.AdapterGetView() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder viewHolder = null;
				// A new row is inflated only when there is no recycled view; a recycled view gets
				// its ViewHolder back from the tag instead of looking up its views again.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = layoutInflater.inflate(
							R.layout.item_act_financesettlement, null);
					viewHolder.tvAmount = (TextView) convertView
							.findViewById(R.id.text_item_financesettlement_amount);
					viewHolder.tvTime = (TextView) convertView
							.findViewById(R.id.text_item_financesettlement_date);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Row backgrounds alternate, so rows 0 and 2 use common_back_selector and rows 1
				// and 3 use the other selector.
				if (position % 2 == 0) {
					convertView
							.setBackgroundResource(R.drawable.common_back_selector);
				} else {
					convertView
							.setBackgroundResource(R.drawable.ordermanage_common_back_selector);
				}

				// A row whose remark is non-null and non-empty shows its amount and date in the
				// accent colour; every other row resets both to the normal text colour, because a
				// recycled view may still carry the accent colour.
				if (datas.get(position).getRemark() != null
						&& !datas.get(position).getRemark().equals("")) {
					viewHolder.tvAmount.setTextColor(getResources().getColor(
							R.color.colorAccent));
					viewHolder.tvTime.setTextColor(getResources().getColor(
							R.color.colorAccent));
				} else {
					viewHolder.tvAmount.setTextColor(getResources().getColor(
							R.color.colorTextBalck));
					viewHolder.tvTime.setTextColor(getResources().getColor(
							R.color.colorTextBalck));
				}
				viewHolder.tvAmount.setText(datas.get(position)
						.getAccountamount());
				// Keeps only the first ten characters, the length of a yyyy-MM-dd date; a shorter
				// string makes substring throw.
				viewHolder.tvTime.setText(datas.get(position).getAccounttime()
						.substring(0, 10));
				return convertView;
			}
		});
		listView.setAdapter(adapter);
		// Placeholder summary that the first successful reply overwrites.
		tvcnt.setText("共0条记录,已提现¥0.00");
	}

	@Override
	public void initListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Going back to page 1 makes the success handler clear the old rows before adding
				// the new ones.
				page = 1;
				apiProvider.getExpandSettlementIndex(shopid, page);

			}
		});
		listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page number goes up before the request is sent, and it stays there if the
				// request fails.
				page++;
				apiProvider.getExpandSettlementIndex(shopid, page);

			}
		});
		relWaitBlance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExpandSettlementActivity.this,
						ExpandWaitActivity.class);
				startActivity(intent);
			}
		});
		tvSettleType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExpandSettlementActivity.this,
						SettlementTypeActivity.class);
				// Passes type 2 as the "type" extra to SettlementTypeActivity.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExpandFinishItem item=(ExpandFinishItem) parent.getAdapter().getItem(position);
				item.getAccounttime().substring(0, 10);
				Intent intent = new Intent(ExpandSettlementActivity.this, ExpandFinishActivity.class);
				// The whole item is passed as the "item" extra to ExpandFinishActivity.
				intent.putExtra("item", item);
				startActivity(intent);
			}
		});
		
		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dynamicBox.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry asks again for the current page, which after a failed load-more is the
				// page already advanced.
				apiProvider.getExpandSettlementIndex(shopid, page);
				dynamicBox.showLoadingLayout();

			}
		});
	}

	private class ViewHolder {
		private TextView tvAmount;
		private TextView tvTime;
	}

	@Override
	public void handleActionFinish(String actionName, Object object) {
		super.handleActionFinish(actionName, object);
		if (actionName.equals("getExpandSettlementIndex")) {
			// Only a page-1 request owns the refresh spinner, while the load-more footer is
			// completed after every reply.
			if (page == 1) {
				swipeRefreshLayout.setRefreshing(false);
			}
			listView.completeLoadMore();
		}
	}

	@Override
	public void handleActionError(String actionName, Object object) {
		super.handleActionError(actionName, object);
		if (actionName.equals("getExpandSettlementIndex")) {
			dynamicBox.showExceptionLayout();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("getExpandSettlementIndex")) {
			ExpandSettleMentIndex index = (ExpandSettleMentIndex) object;
			// A null reply leaves the list and the header as they were.
			if (index != null) {
				tvWaitBlance.setText("¥" + index.getBalance());
				tvcnt.setText("共" + index.getCount() + "条记录,已提现¥" + index.getSum());
				if (page == 1) {
					// A page-1 reply drops the earlier rows and stops the spinner before the new
					// rows are added.
					datas.clear();
					swipeRefreshLayout.setRefreshing(false);
					listView.unDo();
				}
				// An empty page shows the no-data layout only on page 1; on any page it calls
				// listView.noMore.
				if (!index.getLists().isEmpty()) {
					datas.addAll(index.getLists());
					dynamicBox.hideAll();
				} else {
					if (page == 1) {
						dynamicBox.showNoData();
						dynamicBox.setNoDataMessage("暂无结款信息");
					}
					listView.noMore();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

}
