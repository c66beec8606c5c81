/*
 * Shows a paged list of messages of one kind, chosen by the "type" extra, and lets the user act on
 * them. onCreate calls setview, which wires up the list, the adapter and the pull listener and
 * then requests page 1 through initData. Pull-to-refresh and load-more call initData again with
 * the shared page counter. Each response replaces or extends the shared list that MessageAdapter
 * reads. Rows open other screens or start further requests: needall fetches a request's details
 * before opening Needall_Activity, and messageData sends an accept or reject answer for an
 * invitation. Every request goes through one shared Volley queue and closes the shared progress
 * dialog when it returns.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getmessagebean;
import com.valnoro.picpas.bean.Getxuqiubean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that holds the list state. The adapter, the listeners and the Volley callbacks all read
 * and write this state on the main thread.
 */
public class Message_activity extends Activity {
    private TextView tittle;
    private ImageView back;
    private XListView listview;
    /**
     * Empty-state view inflated in setview. It becomes the list's empty view only after the first
     * successful list response.
     */
    private View view;
    private TextView tvempty;
    private MessageAdapter messageadapter;
    /**
     * Reused by every click handler that starts another screen. Each handler builds a new Intent
     * into it before calling startActivity.
     */
    private Intent intent;
    private Context mContext;
    /**
     * Requests from all three network methods are added to this one queue.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    /**
     * Backs MessageAdapter. initData replaces it on page 1 and appends to it on later pages, so
     * positions in this list match adapter positions.
     */
    private List<Getmessagebean.DataBean> list = new ArrayList<>();
    /**
     * Number of the last page requested. It is advanced before a load-more and stepped back when
     * that load fails.
     */
    private int page = 1;
    /**
     * Message category from the launching intent. The click handling recognises "1" and "2", and
     * the value is also sent with each list request.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        mContext = this;
        setview();
    }

    /**
     * Binds the views, sets the title by type, installs the adapter and listeners, and issues the
     * first list request. It must run after setContentView because every lookup uses the inflated
     * layout.
     */
    private void setview() {
        back = (ImageView) findViewById(R.id.back);
        listview = (XListView) findViewById(R.id.listview);
        tittle = (TextView) findViewById(R.id.tittle);

        // Read before anything else, because the title, the list request and the row click
        // handling all branch on type.
        type = getIntent().getStringExtra("type");
        if (type.equals("1")) {
            tittle.setText("官方消息");
        } else {
            tittle.setText("社交消息");
        }

        view = getLayoutInflater().inflate(R.layout.message_empty, null);
        // The view is added beside the list in its parent rather than inside the list, since
        // setEmptyView toggles the visibility of a view that lies outside the adapter.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listview.getParent()).addView(view);
        // Kept so that initData can set the empty text to match the type after each successful
        // load.
        tvempty = (TextView) view.findViewById(R.id.tvempty);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        messageadapter = new MessageAdapter();
        listview.setAdapter(messageadapter);

        // Both pull directions start enabled; initData later turns load-more off when a page comes
        // back short.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(true);

        listview.setXListViewListener(mListViewListener);
        // The first request uses page 1, so its response replaces the list instead of appending to
        // it.
        initData(page + "");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list view's header takes position 0
                if (type.equals("1")) {
                    // Only official messages of kind "invite" react to a click. They show the
                    // progress dialog and fetch the linked request through needall, which opens
                    // the detail screen on success.
                    if (list.get(i - 1).getNew_type().equals("invite")) {
                        Utils.startProgressDialog("加载中", mContext);
                        needall(list.get(i - 1).getNew_need_id());
                    }
                } else if (type.equals("2")) {
                    // In the social category, six message kinds ("praise", "advanced", "nominate",
                    // "transaction", "collect" and "tag") each open Findall_Activity with the same
                    // extras, built from the row's user id and photo id. Any other kind ignores
                    // the click.
                    if (list.get(i - 1).getNew_type().equals("praise")) {
                        intent = new Intent(mContext, Findall_Activity.class);
                        intent.putExtra("uid", list.get(i - 1).getFollow_user_id());
                        intent.putExtra("ids", list.get(i - 1).getPhoto_id());
                        intent.putExtra("ii", "1");
                        intent.putExtra("name", "照片详情");
                        intent.putExtra("tittle", "1");
                        startActivity(intent);
                    } else if (list.get(i - 1).getNew_type().equals("advanced")) {
                        intent = new Intent(mContext, Findall_Activity.class);
                        intent.putExtra("uid", list.get(i - 1).getFollow_user_id());
                        intent.putExtra("ids", list.get(i - 1).getPhoto_id());
                        intent.putExtra("ii", "1");
                        intent.putExtra("name", "照片详情");
                        intent.putExtra("tittle", "1");
                        startActivity(intent);
                    } else if (list.get(i - 1).getNew_type().equals("nominate")) {
                        intent = new Intent(mContext, Findall_Activity.class);
                        intent.putExtra("uid", list.get(i - 1).getFollow_user_id());
                        intent.putExtra("ids", list.get(i - 1).getPhoto_id());
                        intent.putExtra("ii", "1");
                        intent.putExtra("name", "照片详情");
                        intent.putExtra("tittle", "1");
                        startActivity(intent);
                    } else if (list.get(i - 1).getNew_type().equals("transaction")) {
                        intent = new Intent(mContext, Findall_Activity.class);
                        intent.putExtra("uid", list.get(i - 1).getFollow_user_id());
                        intent.putExtra("ids", list.get(i - 1).getPhoto_id());
                        intent.putExtra("ii", "1");
                        intent.putExtra("name", "照片详情");
                        intent.putExtra("tittle", "1");
                        startActivity(intent);
                    } else if (list.get(i - 1).getNew_type().equals("collect")) {
                        intent = new Intent(mContext, Findall_Activity.class);
                        intent.putExtra("uid", list.get(i - 1).getFollow_user_id());
                        intent.putExtra("ids", list.get(i - 1).getPhoto_id());
                        intent.putExtra("ii", "1");
                        intent.putExtra("name", "照片详情");
                        intent.putExtra("tittle", "1");
                        startActivity(intent);
                    } else if (list.get(i - 1).getNew_type().equals("tag")) {
                        intent = new Intent(mContext, Findall_Activity.class);
                        intent.putExtra("uid", list.get(i - 1).getFollow_user_id());
                        intent.putExtra("ids", list.get(i - 1).getPhoto_id());
                        intent.putExtra("ii", "1");
                        intent.putExtra("name", "照片详情");
                        intent.putExtra("tittle", "1");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh restarts at page 1 and replaces the list, while load-more asks for the next
     * page and appends it. Example: after pages 1 and 2 are shown, load-more sets page to 3 and
     * calls initData("3").
     */
    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            initData(page + "");
        }

        @Override
        public void onLoadMore() {
            page++;
            initData(page + "");
        }
    };

    /**
     * Posts a news-list request for the given page and type, along with the stored user id and
     * token. The parameter shadows the page field: the callbacks use the parameter to tell a first
     * page from a later one and reach the field through Message_activity.this.
     */
    private void initData(final String page) {
        Class clazz = Getmessagebean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<Getmessagebean> postrequest = new GsonPostRequest<Getmessagebean>(
                "https://api.service.example/index.php/NewsList", clazz, stub.getNewsList(
                Utils.getUserId(mContext), Utils.getToken(mContext), type, page),
                new Response.Listener<Getmessagebean>() {
                    @Override
                    public void onResponse(Getmessagebean bean) {
                        try {
                            // A result of "1" means success; any other value, including null, goes
                            // to the else branch.
                            if (bean.getResult() != null && !bean.getResult().equals("") && bean.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                // Page 1 replaces the list object outright, falling back to an
                                // empty list when data is missing, so a refresh drops all earlier
                                // pages. Later pages append only when data is present.
                                if (page.equals("1")) {
                                    list = bean.getData() != null ? bean.getData() : new ArrayList<Getmessagebean.DataBean>();
                                } else if (bean.getData() != null) {
                                    list.addAll(bean.getData());
                                }

                                // A full page means more may follow: ten or more items keep
                                // load-more on, and fewer turn it off. Example: if page 3 returns
                                // 7 items, load-more stays disabled until a later response, such
                                // as a refresh, brings ten or more.
                                if (bean.getData() != null && bean.getData().size() >= 10) {
                                    listview.setPullLoadEnable(true);
                                } else {
                                    listview.setPullLoadEnable(false);
                                }

                                // Both pull indicators are stopped whichever gesture started the
                                // request, and then the adapter redraws from the new list.
                                listview.stopLoadMore();
                                listview.stopRefresh();
                                messageadapter.notifyDataSetChanged();
                                // The empty text depends on type and is set before setEmptyView,
                                // so it is ready whenever the list has no rows.
                                if (type.equals("1")) {
                                    tvempty.setText("暂无官方消息");
                                } else {
                                    tvempty.setText("暂无动态消息");
                                }
                                listview.setEmptyView(view);
                            } else {
                                // Result "3" shows the server message in a dialog and does not
                                // touch the pull indicators or the page counter. Other failures
                                // stop the indicators, roll back the page and show the message as
                                // a toast.
                                if ("3".equals(bean.getResult())) {
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(bean.getMsg(), mContext);
                                } else {
                                    Utils.stopProgressDialog();
                                    listview.stopLoadMore();
                                    listview.stopRefresh();
                                    // A failed later page steps the counter back, so the next
                                    // load-more asks for the same page again. Example: load-more
                                    // sets page to 3, the request fails, page returns to 2, and
                                    // the next load-more requests 3 again.
                                    if (!page.equals("1")) {
                                        Message_activity.this.page--;
                                    }
                                    Utils.toast(mContext, bean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error takes the same recovery path as a failed result: close the
                // dialog, stop the indicators, step back a failed later page, and toast the
                // message MyVolleyError gives for the error.
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if (!page.equals("1")) {
                    Message_activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mVollyQueue.add(postrequest);
    }

    /**
     * Sends the user's answer to the invitation for request id: the adapter passes "1" from the
     * accept button and "2" from the reject button. Only the dialog and the messages react to the
     * reply; the list is not reloaded.
     */
    private void messageData(String id, final String type) {
        Class clazz = GetBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>(
                "https://api.service.example/index.php/NeedHandle", clazz, stub.getNeedHandle(
                Utils.getUserId(mContext), Utils.getToken(mContext), id, type),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean bean) {
                        try {
                            // Success only closes the progress dialog, because the row was already
                            // updated when the button was pressed.
                            if (bean.getResult() != null && !bean.getResult().equals("") && bean.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                            } else {
                                if ("3".equals(bean.getResult())) {
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(bean.getMsg(), mContext);
                                } else {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext, bean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mVollyQueue.add(postrequest);
    }

    /**
     * Adapter over the activity's list. It reads the list field on every call, so replacing that
     * field in initData and then calling notifyDataSetChanged is enough to show new data.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the message; the click handler reads items
            // from the list directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Rows are recycled through a ViewHolder stored as the view's tag, so child lookups
            // happen once per inflated row. Listeners are set again on every bind because a reused
            // view may now show a different position.
            ViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.message_item,
                        null);
                holder = new ViewHolder();
                holder.mtittle = (TextView) view.findViewById(R.id.mtittle);
                holder.mtext = (TextView) view.findViewById(R.id.mtext);
                holder.mtime = (TextView) view.findViewById(R.id.mtime);
                holder.mhead = (ImageView) view.findViewById(R.id.mhead);
                holder.lyinvite = (LinearLayout) view.findViewById(R.id.lyinvite);
                holder.jieshou = (Button) view.findViewById(R.id.jieshou);
                holder.jujue = (Button) view.findViewById(R.id.jujue);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The invite buttons show only while the status is "0". Accept or reject changes the
            // status, so the buttons stay hidden when the row is rebound.
            if (list.get(position).getNew_invite_status().equals("0")) {
                holder.lyinvite.setVisibility(View.VISIBLE);
            } else {
                holder.lyinvite.setVisibility(View.GONE);
            }
            // The avatar loads only for a non-empty URL, and the normal_bg drawable is shown if
            // loading fails.
            if (list.get(position).getNew_user_avatar().length() > 0) {
                Picasso.with(mContext).load(list.get(position).getNew_user_avatar()).error(R.drawable.normal_bg).into(holder.mhead);
            }
            // Tapping the avatar opens Others_Ativity for the sender's user id, with the "is"
            // extra set to "1".
            holder.mhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Others_Ativity.class);
                    intent.putExtra("uid", list.get(position).getFollow_user_id());
                    intent.putExtra("is", "1");
                    startActivity(intent);
                }
            });
            // This final copy lets the click listeners hide this row's invite buttons.
            final ViewHolder finalHolder = holder;
            holder.jieshou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.startProgressDialog("加载中", mContext);
                    // Sends the accept answer, then marks the item as accepted and hides the
                    // buttons at once, before the reply arrives.
                    messageData(list.get(position).getNew_need_id(), "1");
                    list.get(position).setNew_invite_status("1");
                    finalHolder.lyinvite.setVisibility(View.GONE);
                }
            });
            holder.jujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.startProgressDialog("加载中", mContext);
                    // Reject follows the same steps with "2", so a rebound row also keeps its
                    // buttons hidden.
                    messageData(list.get(position).getNew_need_id(), "2");
                    list.get(position).setNew_invite_status("2");
                    finalHolder.lyinvite.setVisibility(View.GONE);
                }
            });
            holder.mtittle.setText(list.get(position).getNew_title());
            holder.mtime.setText(list.get(position).getNew_date());
            return view;
        }

        /**
         * Caches the child views of one row, so getView does not search the layout on each bind.
         */
        class ViewHolder {
            private TextView mtittle;
            private TextView mtext;
            private TextView mtime;
            private ImageView mhead;
            private LinearLayout lyinvite;
            private Button jieshou;
            private Button jujue;
        }
    }

    /**
     * Fetches the request linked to an invitation message and, on success, opens Needall_Activity
     * with its fields. The id is final so the callback can pass it on as the "id" extra.
     */
    private void needall(final String id) {
        Class clazz = Getxuqiubean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<Getxuqiubean> postrequest = new GsonPostRequest<Getxuqiubean>(
                "https://api.service.example/index.php/Needinfo", clazz, stub.getNeedinfo(
                Utils.getUserId(mContext), Utils.getToken(mContext), id),
                new Response.Listener<Getxuqiubean>() {
                    @Override
                    public void onResponse(Getxuqiubean bean) {
                        try {
                            if (bean.getResult() != null && !bean.getResult().equals("") && bean.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                Intent intent = new Intent(mContext, Needall_Activity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("tittle", bean.getData().getRequest_info().getContent());
                                intent.putExtra("text", bean.getData().getRequest_info().getTitle());
                                // When the request has no date string, its status is sent under
                                // the "time" extra instead.
                                if (bean.getData().getRequest_info().getDate().length() == 0) {
                                    intent.putExtra("time", bean.getData().getRequest_info().getStatus());
                                } else {
                                    intent.putExtra("time", bean.getData().getRequest_info().getDate());
                                }
                                intent.putExtra("photo", bean.getData().getRequest_info().getImage_count());
                                intent.putExtra("num", bean.getData().getRequest_info().getUser_count());
                                intent.putExtra("money", bean.getData().getRequest_info().getPrice());
                                intent.putExtra("img", bean.getData().getRequest_info().getCover_image());
                                startActivity(intent);
                            } else {
                                // Failure handling matches the other requests: "3" shows a dialog
                                // and anything else shows a toast, both after closing the progress
                                // dialog.
                                if ("3".equals(bean.getResult())) {
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(bean.getMsg(), mContext);
                                } else {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext, bean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error closes the dialog and toasts the text MyVolleyError derives from
                // the error; no screen is opened.
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(error));
            }
        });
        mVollyQueue.add(postrequest);
    }

}
