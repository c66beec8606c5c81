/*
 * Shows the user's earnings: a header with the need_cash and profit_amount values, and a paged
 * list of per-picture rows from the UserImageProfit request. initData loads one page. Page 1
 * replaces the list and later pages are appended, while the XListView listener moves the page
 * field and failed loads move it back. The btntx button opens Tixian_Activity with the last loaded
 * need_cash value, and a TIXIAN event received on the main thread closes this screen.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.Getincomebean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收入
 */
public class Income_Activity extends Activity {

    private Context mContext;
    private ImageView back,imgincome;
    private TextView imoney,iprice;
    private Button btntx;
    private XListView listview;
    /**
     * need_cash from the last successful reply; empty until then, and passed to Tixian_Activity as
     * the money extra.
     */
    private String money = "";

    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    private Intent intent;
    private List<Getincomebean.DataBean.ImageListBean> list = new ArrayList<Getincomebean.DataBean.ImageListBean>();
    private IncomeAdapter incomeadapter;
    /**
     * Page last asked for, starting at 1; kept apart from initData's page parameter of the same
     * name.
     */
    private int page = 1;
    /**
     * List length after the last successful load; while it is 0 the adapter reports one row so the
     * empty-state layout is shown.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_activity);

        mContext = this;
        // Registered so a TIXIAN event closes this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setview();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setview() {
        back = (ImageView) findViewById(R.id.back);
        listview = (XListView) findViewById(R.id.listview);
        // Inflated against the list so its layout params fit, but not attached, because
        // addHeaderView adds it.
        View headview= LayoutInflater.from(mContext).inflate(R.layout.incomehead_item,listview,false);
        imgincome= (ImageView) headview.findViewById(R.id.imgincome);
        imoney = (TextView) headview.findViewById(R.id.imoney);
        iprice = (TextView) headview.findViewById(R.id.iprice);
        btntx = (Button) headview.findViewById(R.id.btntx);
        listview.addHeaderView(headview);
        incomeadapter = new IncomeAdapter();
        listview.setAdapter(incomeadapter);
        // Load more starts enabled and is then switched on or off by each successful reply in
        // initData.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(mListViewListener);

        back.setOnClickListener(mListener);
        btntx.setOnClickListener(mListener);

        // The first load asks for page 1.
        initData(page+"");
    }

    private View.OnClickListener mListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finish();
                    break;
                case R.id.btntx:
                    intent = new Intent(mContext,Tixian_Activity.class);
                    intent.putExtra("money",money);
                    startActivity(intent
                    );
                    break;
            }
        }
    };

    /**
     * Pull to refresh resets to page 1; load more moves to the next page. A failed request puts
     * page back, so the same page is asked for next time.
     */
    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            initData("" + page);

        }
        @Override
        public void onLoadMore() {
            page = page + 1;
            initData("" + page);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == MessageEvent.TIXIAN) {
            finish();
        }
    }

    /**
     * The page parameter shadows the field, so the callbacks write Income_Activity.this.page when
     * they roll it back. The user id and token are sent with an empty third value and the page
     * number.
     */
    private void initData(final String page) {
        NetWorkStub netWorkBuilder = new NetWorkBuilder();
        GsonPostRequest<Getincomebean> gsonRequest = new GsonPostRequest<Getincomebean>(
                "https://api.photoapp.example/index.php/UserImageProfit",
                Getincomebean.class,
                netWorkBuilder.getUserImageProfit(Utils.getUserId(mContext),Utils.getToken(mContext),"",page),
                new Response.Listener<Getincomebean>()
                {
                    @Override
                    public void onResponse(Getincomebean response) {
                        try {
                            if(response.getResult()!=null && !response.getResult().equals("") && response.getResult().equals("1")){
                                Utils.stopProgressDialog();
                                imoney.setText(response.getData().getNeed_cash());
                                iprice.setText("￥ "+response.getData().getProfit_amount());
                                money = response.getData().getNeed_cash();
                                if (page.equals("1")){
                                    // This takes the response's own list object, so later pages
                                    // are appended into that object; a null list is taken as empty.
                                    list = response.getData().getImage_list() != null ? response.getData().getImage_list() : new ArrayList<Getincomebean.DataBean.ImageListBean>();
                                }else if (response.getData().getImage_list() != null) {
                                    list.addAll(response.getData().getImage_list());
                                }

                                // Load more stays on only when this reply had at least 10 rows: a
                                // page with 7 rows turns it off, while a page with exactly 10
                                // leaves it on even if the next page is empty.
                                if(response.getData()!=null && response.getData().getImage_list()!=null && response.getData().getImage_list().size()>=10){
                                    listview.setPullLoadEnable(true);
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                listview.stopLoadMore();
                                listview.stopRefresh();
                                // size changes only here, after a successful reply, so a failed
                                // load leaves the previous count.
                                size=list.size();
                                incomeadapter.notifyDataSetChanged();
                            } else {
                                if ("3".equals(response.getResult())){
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(response.getMsg(), mContext);
                                }else {
                                    Utils.stopProgressDialog();
                                    listview.stopLoadMore();
                                    listview.stopRefresh();
                                    // Example: load more moves page from 1 to 2; if page 2 fails
                                    // it returns to 1, so the next load more asks for 2 again. A
                                    // failed page 1 has nothing to roll back.
                                    if (!page.equals("1")){
                                        Income_Activity.this.page = Income_Activity.this.page - 1;
                                    }
                                    Utils.toast(mContext, response.getMsg());
                                }
                            }
                        }catch (Exception e){
                            // A reply missing a field it needs: end the load as a failed one.
                            Utils.stopProgressDialog();
                            listview.stopLoadMore();
                            listview.stopRefresh();
                            if (!page.equals("1")){
                                Income_Activity.this.page = Income_Activity.this.page - 1;
                            }
                            Utils.toast(mContext, "数据格式异常");
                        }
                    }

                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if (!page.equals("1")){
                    Income_Activity.this.page = Income_Activity.this.page - 1;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mVollyQueue.add(gsonRequest);
    }

    class IncomeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 1 while size is 0, so an empty result still shows a single row that getView
            // turns into the empty-state layout.
            return size==0?1:list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView==null){
                // Inflated with no parent on first use; later calls reuse convertView and read the
                // holder back from its tag.
                convertView=getLayoutInflater().inflate(R.layout.income_item,null);
                holder = new ViewHolder();
                holder.incomeimg = (ImageView) convertView.findViewById(R.id.incomeimg);
                holder.incomenum = (TextView) convertView.findViewById(R.id.incomenum);
                holder.incomejifen = (TextView) convertView.findViewById(R.id.incomejifen);
                holder.itvmoney = (TextView) convertView.findViewById(R.id.itvmoney);
                holder.itvprice = (TextView) convertView.findViewById(R.id.itvprice);
                holder.lyly = (LinearLayout) convertView.findViewById(R.id.lyly);
                holder.lylyly = (LinearLayout) convertView.findViewById(R.id.lylyly);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // lyly holds a normal row and lylyly the empty-state layout; each branch shows one of
            // them and hides the other.
            if (list.size() == 0){
                holder.lyly.setVisibility(View.GONE);
                holder.lylyly.setVisibility(View.VISIBLE);
            }else {
                holder.lyly.setVisibility(View.VISIBLE);
                holder.lylyly.setVisibility(View.GONE);

                // An empty url skips the Picasso load.
                if (list.get(position).getImage_url().length() > 0){
                    Picasso.with(mContext)
                            .load(list.get(position).getImage_url())
                            .into(holder.incomeimg);
                }
                holder.incomenum.setText(list.get(position).getImage_deal());
                holder.incomejifen.setText(list.get(position).getImage_score());
                holder.itvmoney.setText(list.get(position).getImage_price());
                holder.itvprice.setText(list.get(position).getImage_profit());
            }

            return convertView;
        }
        /**
         * Caches the row's views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder{
            private ImageView incomeimg;
            private TextView incomenum,incomejifen,itvmoney,itvprice;
            private LinearLayout lyly,lylyly;
        }
    }
}
