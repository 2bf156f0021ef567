/*
 * Shows a list of ShopUser options passed in by the caller, marks the pre-checked one, and reports
 * the user's choice over EventBus before closing. initData copies the "selectData" extra into
 * datas, loadDataAndFillView builds the rows and picks the selected index from the items' ischeck
 * flags, and a row tap posts an EXPANDWAYCHANGE event carrying the chosen ShopUser. No activity
 * result is set, so the caller receives the choice only through that event.
 */
package com.zenvimex.fbwbusiness.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.model.ShopUser;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectExpandWayActivity extends BaseActivity
{
    private TextView tvback;
    private ListView listView;

    private LayoutInflater layoutInflater;
    private BaseAdapter<ShopUser> adapter;

    private List<ShopUser> datas = new ArrayList<>();

    @Override
    public void initViewFromXML()
    {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_selectexpandway);
        setContent(R.layout.activity_selectexpandway);

        listView = (ListView)findViewById(R.id.listview_act_selectexpandway);
        tvback =(TextView) findViewById(R.id.text_close);
    }

    @Override
    public void initData()
    {
        // The starting Intent must carry an extras bundle; with no "selectData" entry the list
        // stays empty. The cast is unchecked, so the extra is taken to be a List of ShopUser.
        List<ShopUser> selectData = (List<ShopUser>)getIntent().getExtras().get("selectData");
        if (selectData != null)
        {
            datas.addAll(selectData);
        }

        layoutInflater = LayoutInflater.from(this);
    }

    @Override
    public void loadDataAndFillView()
    {
        adapter = new BaseAdapter<>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView()
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder viewHolder = null;

                if (convertView == null)
                {
                    viewHolder =new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_expandselect,null);

                    viewHolder.tvName =(TextView)convertView.findViewById(R.id.text_item_act_selectshop_name);
                    viewHolder.imgCheck = (ImageView)convertView.findViewById(R.id.img_act_selectshop_check);

                    convertView.setTag(viewHolder);
                }else
                {
                    viewHolder = (ViewHolder)convertView.getTag();
                }

                // Only the row at the adapter's select index shows the check mark; the else branch
                // hides it again on recycled rows.
                if (adapter.getSelectIndex()== position)
                {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                }else
                {
                    viewHolder.imgCheck.setVisibility(View.GONE);
                }

                viewHolder.tvName.setText(datas.get(position).getName());

                return convertView;
            }
        });

        listView.setAdapter(adapter);

        // Marks the item flagged with ischeck 1; if several are flagged, the last one wins because
        // each match overwrites the index.
        for (int i =0 ;i<datas.size();i++)
        {
            if (datas.get(i).getIscheck() == 1)
            {
                adapter.setSelectIndex(i);
            }
        }

    }

    @Override
    public void initListener()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The check mark moves to the tapped row right away, then the chosen ShopUser is
                // sent to subscribers and the screen closes.
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();

                EventModify eventModify = new EventModify();
                eventModify.setEventAction(EventModify.EXPANDWAYCHANGE);
                eventModify.setMessage(datas.get(position));

                EventBus.getDefault().post(eventModify);

                finish();
            }
        });

        tvback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Holds the name label and check image on the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        private TextView tvName;
        private ImageView imgCheck;
    }
}
