/*
 * Shows a paged, filterable list of needs fetched from a remote endpoint, with pull-to-refresh and
 * load-more. Every reload goes through initData, which posts the user id, token, current filter
 * and a page number. On success it either replaces or extends the shared list that NeedAdapter
 * renders. The page and type fields are the shared state: refresh, load-more, the filter screen's
 * result and EventBus category events all reset or advance them before calling initData. The
 * fragment registers with EventBus when its view is built and unregisters in onDestroyView.
 */
package com.valnoro.picpas.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.valnoro.picpas.Find.Needall_Activity;
import com.valnoro.picpas.Find.Sxuan_activity;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetNeedbean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Need_Fragment extends BaseFragment {
    /**
     * Empty-state view. It is added beside the list view in setview and handed to setEmptyView
     * after each successful response.
     */
    private View view;
    private Context mContext;
    private NeedAdapter needadapter;
    private XListView lvneed;
    private View needview;
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    /**
     * Rows shown by NeedAdapter. A first-page success replaces this object, so code holding an
     * older reference would miss the new data.
     */
    private List<GetNeedbean.Needbean> list = new ArrayList<>();
    /**
     * Page last requested, 1-based. Load-more increments it before the request, and a failed later
     * page rolls it back.
     */
    private int page = 1;//第一页
    /**
     * Category filter sent with every request. It stays empty until the filter screen or a
     * category event sets it, and it is kept across refreshes.
     */
    private String type = "";//筛选分类
    private ImageView imgxq;
    /**
     * Only used to open the filter screen; item clicks build their own local Intent.
     */
    private Intent intent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.need_activity ,container,false);
        mContext = getActivity();
        needview = rootView;
        // setview looks up every child view through needview, so needview must be assigned first.
        setview();
        return rootView;
    }
    private void setview(){
        // Registered here and unregistered in onDestroyView. Each new view registers again, so the
        // pair must stay balanced or EventBus rejects the second registration of the same
        // subscriber.
        EventBus.getDefault().register(this);
        lvneed = (XListView) needview.findViewById(R.id.lvneed);
        imgxq = (ImageView) needview.findViewById(R.id.imgxq);
        // The empty view is attached to the list's parent so that it is already in the hierarchy
        // when setEmptyView is called on a successful load.
        view = getLayoutInflater(getArguments()).inflate(R.layout.need_empty, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup)lvneed.getParent()).addView(view);
        imgxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current filter to the filter screen. The answer comes back in
                // onActivityResult, which keys on result code 10 rather than on request code 105.
                intent = new Intent(mContext,Sxuan_activity.class);
                intent.putExtra("type",type);
                startActivityForResult(intent,105);
            }
        });
        // The first request is queued before the adapter exists. Volley delivers its response
        // later on the main thread, after setview has finished and set needadapter.
        initData(page+"");
        needadapter = new NeedAdapter();
        lvneed.setAdapter(needadapter);
        // Load-more starts enabled, and each successful response then switches it according to how
        // many rows came back.
        lvneed.setPullLoadEnable(true);
        lvneed.setPullRefreshEnable(true);
        lvneed.setXListViewListener(mListViewListener);
        lvneed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,Needall_Activity.class);
                // Click positions run one ahead of list indexes: position 1 maps to list.get(0),
                // so every lookup subtracts one. The 'tittle' extra carries the content and 'text'
                // carries the title.
                intent.putExtra("id",list.get(position-1).getNeed_id());
                intent.putExtra("tittle",list.get(position-1).getContent());
                intent.putExtra("text",list.get(position-1).getTitle());
                // An empty date falls back to the status text, matching what the row itself
                // displays.
                if(list.get(position-1).getDate().length()==0){
                    intent.putExtra("time",list.get(position-1).getStatus());
                }else {
                    intent.putExtra("time",list.get(position-1).getDate());
                }
                intent.putExtra("photo",list.get(position-1).getImage_count());
                intent.putExtra("num",list.get(position-1).getUser_count());
                intent.putExtra("money",list.get(position-1).getPrice());
                intent.putExtra("img",list.get(position-1).getCover_image());
                startActivity(intent);
            }
        });
    }
    /**
     * Sends one page request. The page parameter is the string form of the page number and shadows
     * the field, so the error path reaches the field through Need_Fragment.this.
     */
    private void initData(final String page) {
        // This local 'type' is the response class token; the filter string is read as this.type
        // for the request body.
        Class<GetNeedbean> type = GetNeedbean.class;
        NetWorkStub netWorkBuilder = new NetWorkBuilder();
        GsonPostRequest<GetNeedbean> postrequest = new GsonPostRequest<GetNeedbean>("https://api.demo.example/index.php/NeedsList",type,
                netWorkBuilder.getNeedsList(Utils.getUserId(mContext),Utils.getToken(mContext),this.type,page),
                new Response.Listener<GetNeedbean>() {
                    @Override
                    public void onResponse(GetNeedbean response) {
                        try {
                            // Result '1' means success and '3' shows the message in a dialog.
                            // Anything else, including a null result, shows the message as a
                            // toast.
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                // Page '1' replaces the list, and a null data field then yields an
                                // empty list. Later pages append, and a null data field leaves the
                                // list unchanged.
                                if (page.equals("1")) {
                                    list.clear();
                                    list = response.getData() == null ? new ArrayList<GetNeedbean.Needbean>() : response.getData();
                                } else if (response.getData() != null) {
                                    list.addAll(response.getData());
                                }
                                // Fewer than 10 rows is taken as the last page. For example, a
                                // response with 7 rows turns load-more off until a later response
                                // brings 10 or more.
                                if (response.getData() != null && response.getData().size() >= 10) {
                                    lvneed.setPullLoadEnable(true);
                                } else {
                                    lvneed.setPullLoadEnable(false);
                                }
                                // Both loading indicators are stopped, whichever gesture started
                                // the request.
                                lvneed.stopLoadMore();
                                lvneed.stopRefresh();
                                lvneed.setEmptyView(view);
                                needadapter.notifyDataSetChanged();
                            } else if("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(),mContext);
                            }else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext,response.getMsg());
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.stopProgressDialog();
                lvneed.stopRefresh();
                lvneed.stopLoadMore();
                // Load-more already advanced the page before requesting, so a failed later page
                // steps it back and the next load-more asks for the same page again. For example,
                // page 2 becomes 3 on load-more, the request fails, and the page returns to 2.
                if (!page.equals("1")) {
                    Need_Fragment.this.page = Need_Fragment.this.page - 1;
                }
                MyVolleyError error = new MyVolleyError();
                Utils.toast(mContext, error.getError(volleyError));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Renders the list rows. getItem and getItemId both return the position itself, not the row
     * object.
     */
    class NeedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are recycled. A new row is inflated, and its child views cached in a ViewHolder
            // tag, only when no recycled view is offered.
            if (convertView == null) {
                convertView = getLayoutInflater(getArguments()).inflate(R.layout.need_item, null);
                vh = new ViewHolder();
                vh.ncontext = (TextView) convertView.findViewById(R.id.ncontext);
                vh.ntv = (TextView) convertView.findViewById(R.id.ntv);
                vh.ntime = (TextView) convertView.findViewById(R.id.ntime);
                vh.nphoto = (TextView) convertView.findViewById(R.id.nphoto);
                vh.nnum = (TextView) convertView.findViewById(R.id.nnum);
                vh.nmoney = (TextView) convertView.findViewById(R.id.nmoney);
                vh.tvlevel = (TextView) convertView.findViewById(R.id.tvlevel);
                vh.nimg = (ImageView) convertView.findViewById(R.id.nimg);
                vh.nbg = (ImageView) convertView.findViewById(R.id.nbg);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.ntv.setText(list.get(position).getTitle());
            // The level badge shows only for rows titled exactly '#需求'. It is set in both
            // branches, so a recycled row never keeps a stale badge.
            if(list.get(position).getTitle().equals("#需求")){
                vh.tvlevel.setVisibility(View.VISIBLE);
            }else {
                vh.tvlevel.setVisibility(View.GONE);
            }
            vh.ncontext.setText(list.get(position).getContent());
            // An empty date shows the status text instead, the same rule the click handler uses.
            if(list.get(position).getDate().length() == 0){
                vh.ntime.setText(list.get(position).getStatus());
            }else{
                vh.ntime.setText(list.get(position).getDate());
            }
            vh.nphoto.setText(list.get(position).getImage_count());
            vh.nnum.setText(list.get(position).getUser_count());
            vh.nmoney.setText(list.get(position).getPrice());
            // Colors arrive with a '0x' prefix and are rewritten for Color.parseColor; for
            // example, '0xFF8800' becomes '#FF8800'. A value parseColor cannot read throws
            // IllegalArgumentException.
            String color = list.get(position).getColor().replace("0x","#");
            // The cover is only requested when its URL is non-empty.
            if(list.get(position).getCover_image().length()>0){
                Picasso.with(mContext).load(list.get(position).getCover_image()).into(vh.nimg);
            }
            vh.nbg.setBackgroundColor(Color.parseColor(color));
            // 180 of 255 makes the colored overlay partly transparent before it fades out.
            vh.nbg.getBackground().setAlpha(180);//0~255透明度值
            //背景渐变动画效果
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);// 透明度变化
            alphaAnimation.setDuration(2000);
            alphaAnimation.setFillAfter(true);
            vh.nbg.startAnimation(alphaAnimation);
            // Marks the row's model as having been displayed.
            list.get(position).setType(true);
            return convertView;
        }
        class ViewHolder {
            private TextView ntv, ncontext, ntime, nphoto, nnum, nmoney,tvlevel;
            private ImageView nimg,nbg;
        }
    }
    //刷新与加载更多
    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Refresh restarts at page 1, whose response replaces the list rather than appending
            // to it.
            page = 1;
            initData(page + "");
        }

        @Override
        public void onLoadMore() {
            // Pre-increment means the page sent is the new value, and the error path undoes the
            // increment if the request fails.
            initData(++page + "");
        }

    };
    /*fragment跳转*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("fragmetn " + requestCode + "   " + requestCode);
        // Switches on the result code, so any activity returning code 10 triggers a reload using
        // the filter in its 'type' extra.
        switch (resultCode){
            case 10://刷新发现
                Utils.startProgressDialog("加载中",mContext);
                // The list is cleared and the adapter is notified right away, so the old rows
                // disappear while the first page for the new filter loads.
                list.clear();
                page = 1;
                type = data.getStringExtra("type");//筛选分类
                Logger.d(type);
                initData(page+"");
                needadapter.notifyDataSetChanged();
                break;
        }
    }
    //eventbus接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent){
        // Each of the eight category events resets to page 1 with type set to its number, from ONE
        // as '1' through EIGHT as '8'. Any other event leaves the list and filter untouched.
        if(messageEvent==MessageEvent.ONE){
            list.clear();
            page = 1;
            type="1";
            Logger.d(type);
            initData(page+"");
        }else if(messageEvent==MessageEvent.TWO){
            list.clear();
            page = 1;
            type="2";
            Logger.d(type);
            initData(page+"");
        }else if(messageEvent==MessageEvent.THREE){
            list.clear();
            page = 1;
            type="3";
            Logger.d(type);
            initData(page+"");
        }else if(messageEvent==MessageEvent.FOUR){
            list.clear();
            page = 1;
            type="4";
            Logger.d(type);
            initData(page+"");
        }else if(messageEvent==MessageEvent.FIVE){
            list.clear();
            page = 1;
            type="5";
            Logger.d(type);
            initData(page+"");
        }else if(messageEvent==MessageEvent.SIX){
            list.clear();
            page = 1;
            type="6";
            Logger.d(type);
            initData(page+"");
        }else if(messageEvent==MessageEvent.SEVEN){
            list.clear();
            page = 1;
            type="7";
            Logger.d(type);
            initData(page+"");
        }else if(messageEvent==MessageEvent.EIGHT){
            list.clear();
            page = 1;
            type="8";
            Logger.d(type);
            initData(page+"");
        }
        // Runs for every event, so a cleared list shows as empty before the new first page
        // arrives.
        needadapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in setview, so the next onCreateView can register again.
        EventBus.getDefault().unregister(this);
    }
}
