/*
 * Shows a scrolling feed of photo posts fetched a page at a time from one of six server listings,
 * chosen by the "tittle" intent extra ("1" to "6"). setview reads the intent extras, attaches
 * AllAdapter to the XListView and starts the first load. The pull-to-refresh listener reloads page
 * 1, load-more advances the shared page counter, and each loader's error callback steps that
 * counter back. Every loader writes into the shared list field, which AllAdapter renders. Row taps
 * change list entries in place, send like or tag requests whose success changes nothing locally,
 * and redraw. A bottom popup, built once in setview, offers share and delete/report actions; the
 * row's share tap fills fields that those actions read.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.FindAllbean;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getxuqiubean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.view.FlowLayout;
import com.valnoro.picpas.view.ImageListShowActivity;
import com.valnoro.picpas.view.SaintiDialogTwo;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Findall_Activity extends Activity {
    /**
     * Every request method in this activity adds its request to this one queue. Volley delivers
     * each response or error callback on the main thread, so those callbacks can touch views and
     * the list directly.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    private ImageView findallback;
    private Context mContext;
    private View parentView;
    private Intent intent;
    private TextView tittle;
    private XListView listview;
    private AllAdapter alladapter;
    private ArrayList<TextView> tvs;
    /**
     * Screen width in pixels, read once in onCreate. getView makes each photo this wide and sets
     * its height to width divided by the row's image scale.
     */
    private double  width;
    /**
     * The uid extra, passed unchanged to every listing request except the popularity and nearby
     * ones.
     */
    private String uid="";
    /**
     * Sent with every listing request. It stays empty unless the "tt" extra is present, and
     * refresh and load-more set it to "new". Loaders jump to row ii only while it is empty, so
     * that jump can happen only on the first load.
     */
    private String type="";
    /**
     * Taken from the "ids" extra for the first request. Refresh and load-more clear it to ""
     * before every later request.
     */
    private String ids="";
    /**
     * Row index, as a string, that loaders scroll to while type is empty. It goes through
     * Integer.parseInt inside the response try block, so a null or non-numeric value throws there
     * and is swallowed after the adapter has already been notified.
     */
    private String ii="";
    /**
     * Starts as the "name" extra and sets the title text. A share tap then overwrites it with that
     * row's user name, which the share intents send as "name". The title already shown is not
     * changed.
     */
    private String name="";
    /**
     * Listing selector from the "tittle" extra: "1" initData, "2" jingData, "3" rqData, "4"
     * needData, "5" photoData, "6" neerData. setview calls equals on it directly, so the extra
     * must be present. Any other value sends no request.
     */
    private String tit="";
    /**
     * Longitude and latitude extras, used only by neerData. They default to "" when the extras are
     * absent.
     */
    private String lng="";
    private String lag="";
    /**
     * Holds the "con" extra, or "" when it is absent.
     */
    private String gz="";
    /**
     * Share title taken from the first image tag of the row whose share icon was tapped last, or
     * "" if that row has no tags.
     */
    private String share_tittle="";
    /**
     * Image id of the row whose share icon was tapped last. deleteimg sends this field rather than
     * its own argument.
     */
    private String imageid="";
    /**
     * Category filter for listing "4". It is set only in setview from the "class" extra and reused
     * unchanged on every refresh and load-more.
     */
    String classs="";
    String needid="";
    /**
     * Image URL of the last row whose share icon was tapped, forwarded to Share_Activity as "url".
     */
    private String url="";
    /**
     * Image scale string of the last shared row, forwarded to Share_Activity as "pai".
     */
    private String pai="";
    /**
     * Either "delete" or "jubao", set by the share tap according to whether the current user owns
     * the row. The popup's delete/report item branches on it.
     */
    private String pp="";
    /**
     * Page number of the last listing request. Refresh resets it to 1, load-more pre-increments
     * it, and a failed request for any page other than "1" decrements it.
     */
    private int page=1;
    /**
     * One-element URL list built on each image tap and handed to ImageListShowActivity.
     */
    private List<String> mHomeAD;
    /**
     * Bottom sheet with the share targets and the delete/report item. setview builds it once, and
     * each row's share icon shows it.
     */
    private PopupWindow share_pop = null;
    private LinearLayout share_popup;
    /**
     * Index in list of the row whose share icon was tapped last. A successful deleteimg removes
     * exactly this index, so it and imageid must still refer to the same row when that response
     * arrives.
     */
    private int pos;
    private TextView tvdelete;
    private ImageView imgdelete;
    private LinearLayout lydelete;
    /**
     * Backing data for AllAdapter. A page-1 response replaces this reference with the server's
     * list object, and later pages append to it. Row handlers change its beans in place.
     */
    private List<FindAllbean.DataBean> list =new ArrayList<FindAllbean.DataBean>();
    /**
     * Handles the back arrow. finish() only schedules the activity to close, so the PERSONALSET
     * EventBus post after it still runs in the same call.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.findallback://返回
                    finish();
                    EventBus.getDefault().post(MessageEvent.PERSONALSET);
                    break;
            }
        }
    };
    /**
     * Pull-to-refresh and load-more callbacks. Both send the same kind of request that setview
     * chose from tit.
     */
    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh always asks for page 1, so the response handler clears list and replaces it
            // instead of appending.
            page=1;
            // From here on type is "new", so the loaders skip the jump to the ii row on every
            // later response.
            type="new";
            ids="";
            // If tit matches none of these branches, no request is sent and stopRefresh is never
            // reached for this pull.
            if(tit.equals("1")){
                initData(""+page);
            }else if(tit.equals("2")){
                Logger.d(uid);
                jingData(""+page);
            }else if(tit.equals("3")){
                rqData(""+page);
            }else if(tit.equals("4")){
                // needData receives classs as it was set in setview. The category cannot change
                // during the activity's life.
                needData(""+page,classs);
            }else  if(tit.equals("5")){
                photoData(""+page);
            }else  if(tit.equals("6")){
                neerData(""+page);
            }

        }

        @Override
        public void onLoadMore() {
            // Same parameter reset as onRefresh, but page keeps growing, so the response appends
            // to list.
            type="new";
            ids="";

            if(tit.equals("1")){
                // The pre-increment moves the field before the string is built. With page at 2,
                // this sends "3" and leaves page at 3. If that request fails, its error callback
                // puts page back to 2, so the next load-more asks for "3" again.
                initData(""+(++page));
            }else if(tit.equals("2")){
                jingData(""+(++page));
            }else if(tit.equals("3")){
                rqData(""+(++page));
            }else if(tit.equals("4")){
                needData(""+(++page),classs);
            }else  if(tit.equals("5")){
                photoData(""+(++page));
            }else  if(tit.equals("6")){
                neerData(""+(++page));
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in parentView because the share popup is anchored to it in
        // showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.findall_activity, null);
        setContentView(parentView);
        mContext=this;
        //获得屏幕宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Raw pixel width of the default display, stored as a double so getView can divide by the
        // scale without integer truncation.
        width = wm.getDefaultDisplay().getWidth();
        setview();
    }

    /**
     * Reads the intent extras, wires the list view, sends the first request for the chosen
     * listing, then builds the share popup and its handlers. The response cannot arrive before
     * this method returns, because Volley posts callbacks to the main thread after onCreate
     * finishes.
     */
    private void setview() {
        intent=getIntent();
        // These five extras are copied as-is and may be null. The optional ones below keep their
        // "" defaults when they are absent.
        uid=intent.getStringExtra("uid");
        ids=intent.getStringExtra("ids");
        ii=intent.getStringExtra("ii");
        name=intent.getStringExtra("name");
        tit=intent.getStringExtra("tittle");
        // "tt" is read twice: once for the null check and once for the value.
        if(intent.getStringExtra("tt")!=null){
            type=intent.getStringExtra("tt");
        }
        if(intent.getStringExtra("lng")!=null){
            lng=intent.getStringExtra("lng");
        }
        if(intent.getStringExtra("lag")!=null){
            lag=intent.getStringExtra("lag");
        }
        // gz is reset to "" explicitly when "con" is absent. Its field initializer already gives
        // the same value.
        if(intent.getStringExtra("con")!=null){
            gz=intent.getStringExtra("con");
        }else {
            gz="";
        }
        tittle=(TextView)findViewById(R.id.tittle);
        findallback=(ImageView)findViewById(R.id.findallback);//返回
        listview=(XListView)findViewById(R.id.listview);
        findallback.setOnClickListener(mListener);
        tittle.setText(name);
        // The adapter reads list at draw time, so it can be attached before any data has arrived.
        alladapter=new AllAdapter();
        listview.setAdapter(alladapter);
        // Both pull directions start enabled. Each successful response then turns load-more on or
        // off depending on how many items came back.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(mListViewListener);
        // Same dispatch as onRefresh, using the initial page value of 1.
        if(tit.equals("1")){
            initData(""+page);
        }else if(tit.equals("2")){
            jingData(""+page);
        }else if(tit.equals("3")){
            rqData(""+page);
        }else if(tit.equals("4")){
            // The "class" extra is read only for listing "4". Without it, classs stays "".
            if(getIntent().getStringExtra("class")!=null){
                classs=getIntent().getStringExtra("class");
            }
            needData(""+page,classs);
        }else  if(tit.equals("5")){
            photoData(""+page);
        }else  if(tit.equals("6")){
            neerData(""+page);
        }
        // The popup is built after the first request has been queued. Its fields are used only
        // from click handlers, which cannot run before setview returns.
        share_pop = new PopupWindow(mContext);
        View shareview = ((Activity) mContext).getLayoutInflater().inflate(R.layout.share_item, null);
        share_popup=(LinearLayout) shareview.findViewById(R.id.shareparent);
        tvdelete=(TextView) shareview.findViewById(R.id.tvdelete);
        imgdelete=(ImageView) shareview.findViewById(R.id.imgdelete);
         lydelete=(LinearLayout) shareview.findViewById(R.id.lydelete);
        LinearLayout layout=(LinearLayout) shareview.findViewById(R.id.deletely);
        LinearLayout lyqq=(LinearLayout) shareview.findViewById(R.id.lyqq);
        LinearLayout lyweibo=(LinearLayout) shareview.findViewById(R.id.lyweibo);
        LinearLayout lywx=(LinearLayout) shareview.findViewById(R.id.lywx);
        LinearLayout lypyq=(LinearLayout) shareview.findViewById(R.id.lypyq);
        LinearLayout lyqqkj=(LinearLayout) shareview.findViewById(R.id.lyqqkj);
        share_pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        share_pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Giving the popup a background drawable, together with setFocusable and
        // setOutsideTouchable, lets a touch outside the sheet or the back key dismiss it.
        share_pop.setBackgroundDrawable(new BitmapDrawable());
        share_pop.setFocusable(true);
        share_pop.setOutsideTouchable(true);
        share_pop.setContentView(shareview);
        // Tapping the sheet's outer layout closes it and clears the slide-in animation that the
        // share tap started.
        share_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_pop.dismiss();
                share_popup.clearAnimation();
            }
        });
        // Chooses the confirm dialog from pp, which the last share tap set. The empty id is passed
        // on but not used: the delete path calls deleteimg, which reads imageid and pos, and the
        // report path only shows a toast.
        lydelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Logger.d(pp);
                if(pp.equals("delete")){
                    showDialog("确定要删除这张照片吗？", mContext, "","delete");
                }else {
                    showDialog("确定要举报这张照片吗？", mContext, "", "jubao");
                }
            }
        });
           //qq
        lyqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share target builds the same intent and differs only in its "type" code
                // ("qq", "wb", "wx", "pyq", "kj"). Every extra comes from fields filled in by the
                // last share tap. The intent field is reused here, replacing the launching intent
                // that setview read.
                intent = new Intent(mContext, Share_Activity.class);
                intent.putExtra("type","qq");
                intent.putExtra("tittle",share_tittle);
                intent.putExtra("name",name);
                intent.putExtra("pai",pai);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
          //微博
        lyweibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Share_Activity.class);
                intent.putExtra("type","wb");
                intent.putExtra("tittle",share_tittle);
                intent.putExtra("name",name);
                intent.putExtra("pai",pai);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        //微信
        lywx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Share_Activity.class);
                intent.putExtra("type","wx");
                intent.putExtra("tittle",share_tittle);
                intent.putExtra("name",name);
                intent.putExtra("pai",pai);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        //朋友圈
        lypyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Share_Activity.class);
                intent.putExtra("type","pyq");
                intent.putExtra("tittle",share_tittle);
                intent.putExtra("name",name);
                intent.putExtra("pai",pai);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        //QQ空间
        lyqqkj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Share_Activity.class);
                intent.putExtra("type","kj");
                intent.putExtra("tittle",share_tittle);
                intent.putExtra("name",name);
                intent.putExtra("pai",pai);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
    }
    private void andTextView() {
    }
    /**
     * Dialog reference shared by showDialog and the tag-delete dialog in getView. Each button
     * handler sets it back to null, and opening either dialog replaces whatever it held.
     */
    private SaintiDialogTwo saintiDialog = null;
    /**
     * Shows a two-button confirm dialog with the given title. The left button only closes it. The
     * right button closes it and acts on type: "jubao" shows a local toast and sends nothing,
     * "delete" calls deleteimg, and any other value treats id as a label id and calls deleteData.
     */
    public void showDialog(String title, Context context, final String id, final String type) {
        saintiDialog = SaintiDialogTwo.createDialog(context);
        saintiDialog.setTitile(title);
        saintiDialog.setButton("取消", "确认");
        saintiDialog.setMessage("");
        // The null check matters because the right-button handler also sets the field to null.
        saintiDialog.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
            @Override
            public void setOnButton1Clicked(Button left) {
                if (saintiDialog != null) {
                    saintiDialog.dismiss();
                    saintiDialog = null;
                }
            }
        });
        saintiDialog.setOnRightButtonClickListener(new SaintiDialogTwo.setOnButton2ClickListener() {
            @Override
            public void setOnButton2Clicked(Button right) {
                saintiDialog.dismiss();
                saintiDialog = null;
                // A null type would throw here. The popup always passes "jubao" or "delete".
                if(type.equals("jubao")){
                    Utils.toast(mContext,"已举报");
                }else if(type.equals("delete")){
                    deleteimg(id);
                }else {
                    deleteData(id);
                }

            }
        });
        saintiDialog.show();
    }
    /**
     * Requests one page of the user-image listing (listing "1"). Its response handling is the
     * template that jingData, rqData, needData, photoData, neerData and searchData repeat. The
     * page argument shadows the page field, so the error callback must write
     * Findall_Activity.this.page to reach the counter.
     */
    private void initData(String page){
        Class<FindAllbean> clazz = FindAllbean.class;
        NetWorkStub stub=new NetWorkBuilder();
        // The body carries the stored user id and token, plus type, ids, page and uid, as built by
        // NetWorkBuilder.getUserImageDetail.
        GsonPostRequest<FindAllbean> postrequest = new GsonPostRequest<FindAllbean>("https://api.photoshare.example/index.php/UserImageDetail",clazz,
                        stub.getUserImageDetail(Utils.getUserId(mContext),Utils.getToken(mContext),type,ids,page,uid),
                new Response.Listener<FindAllbean>() {
                    @Override
                    public void onResponse(FindAllbean response) {
                        // Any exception in the handler, such as a null response, a null result
                        // code or an unparsable ii, is caught and ignored, so the list is left as
                        // far as the handler had got.
                        try {
                            // Result "1" means success. "3" shows the server message in a dialog.
                            // Any other code, including null, shows the message as a toast.
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                // The check uses the page string sent with this request, not the
                                // current field. For page "1", list is cleared and then replaced
                                // by the response's list, or by a new empty list when data is
                                // null. Later pages append, and null data leaves list unchanged.
                                if(page.equals("1")){
                                    list.clear();
                                    list=response.getData()!=null?response.getData():new ArrayList<FindAllbean.DataBean>();
                                }else if(response.getData()!=null){
                                    list.addAll(response.getData());
                                }
                                // Load-more stays on only when the page returned at least 10
                                // items, and both inner branches turn it on. The check below also
                                // turns it on for exactly 4 items. So 12 items turns it on, 7
                                // turns it off, and 4 turns it on.
                                if(response.getData()!=null&&response.getData().size()>=10){
                                    if(response.getData().size()==4){
                                        listview.setPullLoadEnable(true);
                                    }else {
                                        listview.setPullLoadEnable(true);
                                    }
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                if(response.getData()!=null&&response.getData().size()==4){
                                    listview.setPullLoadEnable(true);
                                }

                                // Both indicators are stopped whatever gesture started the
                                // request, because the handler cannot tell refresh from load-more.
                                listview.stopLoadMore();
                                listview.stopRefresh();
                                alladapter.notifyDataSetChanged();
                                // Scrolls to the row given by the ii extra only while type is
                                // still empty. That happens on the first load when no "tt" extra
                                // was given. For example, ii "5" selects the sixth row.
                                if(type.length()==0){
                                    listview.setSelection(Integer.parseInt(ii));
                                }
                            } else if ("3".equals(response.getResult())) {
                                // The progress dialog is closed on every branch because the like
                                // taps open one before calling requests that share this pattern.
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On network or parse failure, both indicators are stopped so the list view does
                // not stay in its loading state.
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                // Only load-more pages are rolled back. A failed refresh leaves page at 1, while a
                // failed request for "4" puts page back to 3, so the next pull asks for "4" again.
                if(!page.equals("1")){
                    Findall_Activity.this.page--;
                }
                // MyVolleyError turns the VolleyError into the text shown in the toast.
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        // Adding the request to the queue sends it. Nothing runs after this until the callback
        // arrives.
        mVollyQueue.add(postrequest);
    }
    /**
     * Listing "2". Same flow as initData, with the body built by getGreatestHitsDetail and the
     * returned item count logged.
     */
    private void jingData(String page){
        Class<FindAllbean> clazz = FindAllbean.class;
        NetWorkStub stub=new NetWorkBuilder();
        // Sends the same parameters as initData: user id, token, type, ids, page and uid.
        GsonPostRequest<FindAllbean> postrequest = new GsonPostRequest<FindAllbean>("https://api.photoshare.example/index.php/GreatestHitsDetail",clazz,
                stub.getGreatestHitsDetail(Utils.getUserId(mContext),Utils.getToken(mContext),type,ids,page,uid),
                new Response.Listener<FindAllbean>() {
                    @Override
                    public void onResponse(FindAllbean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                if(page.equals("1")){
                                    list.clear();
                                    list=response.getData()!=null?response.getData():new ArrayList<FindAllbean.DataBean>();
                                }else if(response.getData()!=null){
                                    list.addAll(response.getData());
                                }
                                Logger.d(response.getData()!=null?response.getData().size():0);
                                if(response.getData()!=null&&response.getData().size()>=10){
                                    listview.setPullLoadEnable(true);
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                if(response.getData()!=null&&response.getData().size()==4){
                                    listview.setPullLoadEnable(true);
                                }

                                listview.stopLoadMore();
                                listview.stopRefresh();
                                alladapter.notifyDataSetChanged();
                                if(type.length()==0){
                                    listview.setSelection(Integer.parseInt(ii));
                                }
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if(!page.equals("1")){
                    Findall_Activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Listing "3". Same flow as initData, but getPopularityImagesDetail takes no uid, so the
     * result does not depend on the launching user extra.
     */
    private void rqData(String page){
        Class<FindAllbean> clazz = FindAllbean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<FindAllbean> postrequest = new GsonPostRequest<FindAllbean>("https://api.photoshare.example/index.php/PopularityImagesDetail",clazz,
                stub.getPopularityImagesDetail(Utils.getUserId(mContext),Utils.getToken(mContext),type,ids,page),
                new Response.Listener<FindAllbean>() {
                    @Override
                    public void onResponse(FindAllbean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                if(page.equals("1")){
                                    list.clear();
                                    list=response.getData()!=null?response.getData():new ArrayList<FindAllbean.DataBean>();
                                }else if(response.getData()!=null){
                                    list.addAll(response.getData());
                                }
                                Logger.d(response.getData()!=null?response.getData().size():0);
                                if(response.getData()!=null&&response.getData().size()>=10){
                                    listview.setPullLoadEnable(true);
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                if(response.getData()!=null&&response.getData().size()==4){
                                    listview.setPullLoadEnable(true);
                                }

                                listview.stopLoadMore();
                                listview.stopRefresh();
                                alladapter.notifyDataSetChanged();
                                if(type.length()==0){
                                    listview.setSelection(Integer.parseInt(ii));
                                }
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if(!page.equals("1")){
                    Findall_Activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Listing "4". Same flow as initData, plus the classs category from setview in the body.
     */
    private void needData(String page,String classs){
        Class<FindAllbean> clazz = FindAllbean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<FindAllbean> postrequest = new GsonPostRequest<FindAllbean>("https://api.photoshare.example/index.php/NeedUserImageListDetail",clazz,
                stub.getNeedUserImageListDetail(Utils.getUserId(mContext),Utils.getToken(mContext),type,ids,page,classs,uid),
                new Response.Listener<FindAllbean>() {
                    @Override
                    public void onResponse(FindAllbean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                if(page.equals("1")){
                                    list.clear();
                                    list=response.getData()!=null?response.getData():new ArrayList<FindAllbean.DataBean>();
                                }else if(response.getData()!=null){
                                    list.addAll(response.getData());
                                }
                                Logger.d(response.getData()!=null?response.getData().size():0);
                                if(response.getData()!=null&&response.getData().size()>=10){
                                    listview.setPullLoadEnable(true);
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                if(response.getData()!=null&&response.getData().size()==4){
                                    listview.setPullLoadEnable(true);
                                }

                                listview.stopLoadMore();
                                listview.stopRefresh();
                                alladapter.notifyDataSetChanged();
                                if(type.length()==0){
                                    listview.setSelection(Integer.parseInt(ii));
                                }
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if(!page.equals("1")){
                    Findall_Activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Listing "5". It posts to the same endpoint as initData but builds the body with
     * getGetMyImageDetail.
     */
    private void photoData(String page){
        Class<FindAllbean> clazz = FindAllbean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<FindAllbean> postrequest = new GsonPostRequest<FindAllbean>("https://api.photoshare.example/index.php/UserImageDetail",clazz,
                stub.getGetMyImageDetail(Utils.getUserId(mContext),Utils.getToken(mContext),type,ids,page,uid),
                new Response.Listener<FindAllbean>() {
                    @Override
                    public void onResponse(FindAllbean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                if(page.equals("1")){
                                    list.clear();
                                    list=response.getData()!=null?response.getData():new ArrayList<FindAllbean.DataBean>();
                                }else if(response.getData()!=null){
                                    list.addAll(response.getData());
                                }
                                Logger.d(response.getData()!=null?response.getData().size():0);
                                if(response.getData()!=null&&response.getData().size()>=10){
                                    listview.setPullLoadEnable(true);
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                if(response.getData()!=null&&response.getData().size()==4){
                                    listview.setPullLoadEnable(true);
                                }

                                listview.stopLoadMore();
                                listview.stopRefresh();
                                alladapter.notifyDataSetChanged();
                                if(type.length()==0){
                                    listview.setSelection(Integer.parseInt(ii));
                                }
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if(!page.equals("1")){
                    Findall_Activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Listing "6". Same flow as initData, with the body carrying lng and lag instead of uid. Those
     * are "" when the extras were absent.
     */
    private void neerData(String page){
        Class<FindAllbean> clazz = FindAllbean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<FindAllbean> postrequest = new GsonPostRequest<FindAllbean>("https://api.photoshare.example/index.php/NearImageListDetail",clazz,
                stub.getNearImageListDetail(Utils.getUserId(mContext),Utils.getToken(mContext),type,ids,page,lng,lag),
                new Response.Listener<FindAllbean>() {
                    @Override
                    public void onResponse(FindAllbean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                if(page.equals("1")){
                                    list.clear();
                                    list=response.getData()!=null?response.getData():new ArrayList<FindAllbean.DataBean>();
                                }else if(response.getData()!=null){
                                    list.addAll(response.getData());
                                }
                                Logger.d(response.getData()!=null?response.getData().size():0);
                                if(response.getData()!=null&&response.getData().size()>=10){
                                    listview.setPullLoadEnable(true);
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                if(response.getData()!=null&&response.getData().size()==4){
                                    listview.setPullLoadEnable(true);
                                }

                                listview.stopLoadMore();
                                listview.stopRefresh();
                                alladapter.notifyDataSetChanged();
                                if(type.length()==0){
                                    listview.setSelection(Integer.parseInt(ii));
                                }
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if(!page.equals("1")){
                    Findall_Activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }

    /**
     * Same request and handling as photoData, through getGetMyImageDetail. The dispatch in setview
     * and the list listener does not include this method.
     */
    private void searchData(String page){
        Class<FindAllbean> clazz = FindAllbean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<FindAllbean> postrequest = new GsonPostRequest<FindAllbean>("https://api.photoshare.example/index.php/UserImageDetail",clazz,
                stub.getGetMyImageDetail(Utils.getUserId(mContext),Utils.getToken(mContext),type,ids,page,uid),
                new Response.Listener<FindAllbean>() {
                    @Override
                    public void onResponse(FindAllbean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                if(page.equals("1")){
                                    list.clear();
                                    list=response.getData()!=null?response.getData():new ArrayList<FindAllbean.DataBean>();
                                }else if(response.getData()!=null){
                                    list.addAll(response.getData());
                                }
                                Logger.d(response.getData()!=null?response.getData().size():0);
                                if(response.getData()!=null&&response.getData().size()>=10){
                                    listview.setPullLoadEnable(true);
                                }else {
                                    listview.setPullLoadEnable(false);
                                }
                                if(response.getData()!=null&&response.getData().size()==4){
                                    listview.setPullLoadEnable(true);
                                }

                                listview.stopLoadMore();
                                listview.stopRefresh();
                                alladapter.notifyDataSetChanged();
                                if(type.length()==0){
                                    listview.setSelection(Integer.parseInt(ii));
                                }
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                listview.stopLoadMore();
                listview.stopRefresh();
                if(!page.equals("1")){
                    Findall_Activity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Sends a new tag text for an image. The caller has already added the tag to the local list
     * and redrawn, so success only closes the progress dialog, and a failure shows a message
     * without removing the local tag.
     */
    private void addData(String id,String text){
        Class<GetBaseBean> clazz = GetBaseBean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photoshare.example/index.php/SetLabel",clazz,
                stub.getSetLabel(Utils.getUserId(mContext),Utils.getToken(mContext),id,text),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            // On success there is nothing to update, because the row already shows
                            // the tag.
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();

                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Deletes the label with the given id on the server. Both callers remove the label locally
     * before calling or while waiting, so the response only reports errors.
     */
    private void deleteData(String id){
        Class<GetBaseBean> clazz = GetBaseBean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photoshare.example/index.php/Delete_label",clazz,
                stub.getDelete_label(Utils.getUserId(mContext),Utils.getToken(mContext),id),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            // Success only closes any progress dialog. The local list is never
                            // re-read from this response.
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();

                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Deletes the image last chosen through the share popup. The id argument is not sent: the body
     * uses imageid. On success the row at pos is removed and the popup closes.
     */
    private void deleteimg(String id){
        Class<GetBaseBean> clazz = GetBaseBean.class;
        NetWorkStub stub=new NetWorkBuilder();
        // The body carries the user id, token and the imageid field set by the last share tap.
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photoshare.example/index.php/DeleteImage",clazz,
                stub.getDeleteImage(Utils.getUserId(mContext),Utils.getToken(mContext),imageid),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext,"图片删除成功");
                                // remove(int) removes by index. If pos is outside the list, the
                                // IndexOutOfBoundsException is swallowed by the catch, and the
                                // popup stays open.
                                list.remove(pos);
                                alladapter.notifyDataSetChanged();
                                share_pop.dismiss();
                                share_popup.clearAnimation();
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Toggles the like on an image. The server is expected to flip the state on each call, since
     * the same request is sent for like and unlike. The caller has already flipped the icon, count
     * and flag and opened a progress dialog, which this callback closes.
     */
    private void zanData(String id){
        Class<GetBaseBean> clazz = GetBaseBean.class;
        NetWorkStub stub=new NetWorkBuilder();
        // The only parameter beyond the credentials is the image id.
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photoshare.example/index.php/HitLike",clazz,
                stub.getHitLike(Utils.getUserId(mContext),Utils.getToken(mContext),id),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();

                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, response.getMsg());
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Loads a request's details and, on success, opens Needall_Activity with them. Results other
     * than "1" and "3" only close the progress dialog and show nothing. A null data or
     * request_info throws and is swallowed, so nothing opens.
     */
    private void needall(final String id){
        Class<Getxuqiubean> clazz = Getxuqiubean.class;
        NetWorkStub stub=new NetWorkBuilder();
        // The need id comes from the tapped row's getNeed_id and is also passed on unchanged as
        // the "id" extra.
        GsonPostRequest<Getxuqiubean> postrequest = new GsonPostRequest<Getxuqiubean>("https://api.photoshare.example/index.php/Needinfo",clazz,
                stub.getNeedinfo(Utils.getUserId(mContext),Utils.getToken(mContext),id),
                new Response.Listener<Getxuqiubean>() {
                    @Override
                    public void onResponse(Getxuqiubean response) {
                        try {
                            if (response.getResult() != null && !response.getResult().equals("") && response.getResult().equals("1")) {
                                Utils.stopProgressDialog();
                                // The "tittle" extra carries the content and the "text" extra
                                // carries the title. The receiving screen reads them under these
                                // crossed keys.
                                Intent intent = new Intent(mContext, Needall_Activity.class);
                                intent.putExtra("id",id);
                                Logger.d(id);
                                intent.putExtra("tittle",response.getData().getRequest_info().getContent());
                                intent.putExtra("text",response.getData().getRequest_info().getTitle());
                                // When the date string is empty, the status is sent under "time"
                                // instead. A null date throws here and is caught below.
                                if(response.getData().getRequest_info().getDate().length()==0){
                                    intent.putExtra("time",response.getData().getRequest_info().getStatus());
                                }else {
                                    intent.putExtra("time",response.getData().getRequest_info().getDate());
                                }
                                intent.putExtra("photo",response.getData().getRequest_info().getImage_count());
                                intent.putExtra("num",response.getData().getRequest_info().getUser_count());
                                intent.putExtra("money",response.getData().getRequest_info().getPrice());
                                intent.putExtra("img",response.getData().getRequest_info().getCover_image());
                                startActivity(intent);
                            } else if ("3".equals(response.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(response.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();

                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }
    /**
     * Toggles the like on a tag. The tag tap has already updated the flag and count locally, so
     * success does nothing. Only non-"1" results and network errors produce a message.
     */
    private void Biaoqian(String id){
        Class<GetBaseBean> clazz = GetBaseBean.class;
        NetWorkStub stub=new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photoshare.example/index.php/UserTagLike",clazz,
                stub.getUserTagLike(Utils.getUserId(mContext),Utils.getToken(mContext),id),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            // The negated success test sends every non-success result to the "3"
                            // dialog or the toast, the same split the other handlers use.
                            if (response.getResult() == null || response.getResult().equals("") || !response.getResult().equals("1")) {
                                if ("3".equals(response.getResult())) {
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(response.getMsg(), mContext);
                                } else {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext, response.getMsg());
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // No progress dialog is closed here, because the tag tap does not open one.
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,aMyVolleyError.getError(arg0));
            }
        });
        mVollyQueue.add(postrequest);
    }

    /**
     * Renders list rows. Every bind re-reads list by position, so any change to list followed by
     * notifyDataSetChanged redraws the affected rows.
     */
    class AllAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem returns the position rather than the bean, so the list view's item lookups yield
         * an index.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or recycles a row, then rebinds every listener, text, image and tag chip for this
         * position. The listeners capture position and holder, so a recycled view's old handlers
         * are replaced by the setOn… calls and act on the new row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A view is inflated and its subviews looked up only when no recycled view is offered.
            // A recycled view brings its ViewHolder back through getTag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.findall_item, null);
                holder = new ViewHolder();
                holder.allhead=(ImageView)convertView.findViewById(R.id.minehead);//头像
                holder.allimg=(ImageView)convertView.findViewById(R.id.allimg);//图片
                holder.aimgzan=(ImageView)convertView.findViewById(R.id.aimgzan);
                holder.allname=(TextView)convertView.findViewById(R.id.allname);
                holder.alltime=(TextView)convertView.findViewById(R.id.alltime);//时间
                holder.allzan=(TextView)convertView.findViewById(R.id.allzan);//赞
                holder.alltext=(TextView)convertView.findViewById(R.id.alltext);//拍摄要求
                holder.tvbtn=(TextView)convertView.findViewById(R.id.tvbtn);//添加
                holder.mFlowLayout=(FlowLayout)convertView.findViewById(R.id.mFlowLayout);
                holder.allet=(EditText)convertView.findViewById(R.id.allet);
                holder.allbtn=(RelativeLayout)convertView.findViewById(R.id.allbtn);
                holder.lyzan=(LinearLayout)convertView.findViewById(R.id.lyzan);
                holder.imgshare=(ImageView)convertView.findViewById(R.id.imgshare);
                holder.viewbq=(View)convertView.findViewById(R.id.viewbq);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tapping the avatar opens Others_Ativity with the row's user id and "is" set to "1".
            holder.allhead.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                    intent = new Intent(mContext, Others_Ativity.class);
                  intent.putExtra("uid",list.get(position).getUser_id());
                    intent.putExtra("is","1");
                    startActivity(intent);
            }
        });
        // Copies the row's id, user name, image URL, scale and first tag into the activity fields
        // that the popup's share and delete items read. It then shows the sheet.
        holder.imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos and imageid together decide what a later successful deleteimg removes from
                // the list and from the server.
                pos=position;
                imageid=list.get(position).getUser_image_id();//图片id
                name=list.get(position).getUser_name();//用户名称
                url=list.get(position).getUser_image();//用户图片
                pai=list.get(position).getImage_scale();//排版
                // getImage_tags must not be null, because size() is called on it directly. A row
                // with no tags shares an empty title.
                if(list.get(position).getImage_tags().size()>0){
                    share_tittle=list.get(position).getImage_tags().get(0).getTag();
                }else {
                    share_tittle="";
                }
                // If the row's user id differs from the signed-in user's id, the item reads as
                // report and pp becomes "jubao". Otherwise it reads as delete and pp becomes
                // "delete". For example, a row owned by another user makes the popup offer report.
                if(!list.get(position).getUser_id().equals(Utils.getUserId(mContext))){
                    tvdelete.setText("举报");
                    imgdelete.setImageResource(R.drawable.sjb);
                    pp="jubao";
                }else {
                    tvdelete.setText("删除");
                    imgdelete.setImageResource(R.drawable.sdelete);
                    pp="delete";
                }
                // The slide-in animation runs on the inner layout while the window appears at the
                // bottom of parentView, full width.
                share_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.activity_translate_in));
                share_pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
            // Opens the full-screen viewer with a one-item list holding the row's source image,
            // starting at index 0.
            holder.allimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imgIntent = new Intent();
                    imgIntent.setClass(mContext, ImageListShowActivity.class);
                    /*构造要传输的数据*/
                    mHomeAD = new ArrayList<String>(1);
                    // This uses getUser_scr_image, the same URL that Picasso loads into the row,
                    // not the getUser_image URL that sharing sends.
                    mHomeAD.add(list.get(position).getUser_scr_image());//用户图片
                    imgIntent.putStringArrayListExtra("image_urls", (ArrayList<String>) mHomeAD);//用户图片
                    imgIntent.putExtra("position", 0);//位置
                    startActivity(imgIntent);
                }
            });
            //添加标签
            holder.allbtn.setOnClickListener(new View.OnClickListener() {
                // Adds a tag from the row's EditText. Empty input only shows a toast. Otherwise
                // the tag is appended locally, sent with addData, the field is cleared and the
                // list is redrawn.
                @Override
                public void onClick(View v) {
                    String id=list.get(position).getUser_image_id();
                    // The length check runs on the raw text, so a tag of only spaces is accepted.
                    if(holder.allet.getText().toString().length()==0){
                        Utils.toast(mContext,"请输入标签内容");
                    }else {
                        String text=holder.allet.getText().toString();
                        // The local tag starts with a like count of "1", is owned by the current
                        // user and has is_zambia "2". The chip loop colours owned tags the same
                        // way whatever their flag.
                        FindAllbean.DataBean.UserLabelListBean image = new FindAllbean.DataBean.UserLabelListBean();
                        image.setLabel_content(text);
                        image.setLabel_like_count("1");
                        image.setLabel_user_id(Utils.getUserId(mContext));
                        image.setIs_zambia("2");
                        // The tag is appended at the end of the label list. Chips are inserted at
                        // index 0, so the new tag appears first in the flow.
                        list.get(position).getUser_labelList().add(image);
                        addData(id,text);//添加标签
                        holder.allet.setText("");
                        alladapter.notifyDataSetChanged();
                    }
                }
            });
            //是否被赞
            if(list.get(position).getIs_zambia().equals("1")){
                // Flag "1" means the user has not liked the image: outline icon, texte6 colour,
                // and a tap sends a like. Any other value shows the liked icon in the bq colour.
                holder.aimgzan.setImageResource(R.drawable.zan);
                holder.allzan.setTextColor(getResources().getColor(R.color.texte6));
            }else {
                holder.allzan.setTextColor(getResources().getColor(R.color.bq));
                holder.aimgzan.setImageResource(R.drawable.yizan);
            }
            // Heart-icon tap. The state is flipped locally before the server answers, and the same
            // zanData request is sent in both directions. The count text and the bean are both
            // changed by exactly one.
            holder.aimgzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-numeric getUser_likes makes Integer.parseInt throw out of this click
                    // handler, after the progress dialog has opened and the request has been
                    // queued.
                    if(list.get(position).getIs_zambia().equals("1")){
                        Utils.startProgressDialog("加载中",mContext);
                        zanData(list.get(position).getUser_image_id());//点赞
                        list.get(position).setIs_zambia("2");
                        // The text is set from the old count before the bean is updated, and the
                        // next setter also reads the old count. So "12" becomes "13" in both
                        // places. Running the setter first would make the text show "14".
                        holder.allzan.setText(""+(Integer.parseInt(list.get(position).getUser_likes())+1));
                        holder.allzan.setTextColor(getResources().getColor(R.color.bq));
                        list.get(position).setUser_likes(""+(Integer.parseInt(list.get(position).getUser_likes())+1));
                        holder.aimgzan.setImageResource(R.drawable.yizan);
                        // Three animations run one after another: the end of each starts the next
                        // through the listeners below. The like sequence has three stages and the
                        // unlike sequence two.
                        Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.like_first);
                        Animation anim2 = AnimationUtils.loadAnimation(mContext, R.anim.like_second);
                        Animation anim3 = AnimationUtils.loadAnimation(mContext, R.anim.like_third);
                        holder.aimgzan.startAnimation(anim1);
                        // The listener is attached after startAnimation, which still works because
                        // onAnimationEnd fires only when the animation finishes.
                        anim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder.aimgzan.startAnimation(anim2);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        anim2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder.aimgzan.startAnimation(anim3);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }else {
                        // Unlike branch: flag back to "1" and count down by one, so "13" becomes
                        // "12". Nothing stops the count going below zero.
                        Utils.startProgressDialog("加载中",mContext);
                        zanData(list.get(position).getUser_image_id());//点赞
                        list.get(position).setIs_zambia("1");
                        // As in the like branch, the text is computed before the bean changes, so
                        // both end at old minus one.
                        holder.allzan.setText(""+(Integer.parseInt(list.get(position).getUser_likes())-1));
                        list.get(position).setUser_likes(""+(Integer.parseInt(list.get(position).getUser_likes())-1));
                        holder.allzan.setTextColor(getResources().getColor(R.color.texte6));
                        holder.aimgzan.setImageResource(R.drawable.zan);
                        // The two-stage dislike animation is chained the same way as the like
                        // sequence, through its first listener.
                        Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.dislike_first);
                        Animation anim2 = AnimationUtils.loadAnimation(mContext, R.anim.dislike_second);
                        holder.aimgzan.startAnimation(anim1);
                        anim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder.aimgzan.startAnimation(anim2);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            });
            //点赞
            holder.allzan.setOnClickListener(new View.OnClickListener() {
                // Tapping the count text runs the same toggle and request as the icon, without the
                // animation.
                @Override
                public void onClick(View v) {
                    // The same flag test as the icon, so both controls stay in step because each
                    // writes the flag on the shared bean.
                    if(list.get(position).getIs_zambia().equals("1")){
                        Utils.startProgressDialog("加载中",mContext);
                        zanData(list.get(position).getUser_image_id());//点赞
                        list.get(position).setIs_zambia("2");
                        holder.allzan.setText(""+(Integer.parseInt(list.get(position).getUser_likes())+1));
                        holder.allzan.setTextColor(getResources().getColor(R.color.bq));
                        list.get(position).setUser_likes(""+(Integer.parseInt(list.get(position).getUser_likes())+1));
                        holder.aimgzan.setImageResource(R.drawable.yizan);
                    }else {
                        Utils.startProgressDialog("加载中",mContext);
                        zanData(list.get(position).getUser_image_id());//点赞
                        list.get(position).setIs_zambia("1");
                        holder.allzan.setText(""+(Integer.parseInt(list.get(position).getUser_likes())-1));
                        list.get(position).setUser_likes(""+(Integer.parseInt(list.get(position).getUser_likes())-1));
                        holder.allzan.setTextColor(getResources().getColor(R.color.texte6));
                        holder.aimgzan.setImageResource(R.drawable.zan);
                    }
                }
            });
            //需求
            holder.alltext.setOnClickListener(new View.OnClickListener() {
                // Tapping the "参与的需求/" line loads that request's details and opens them through
                // needall.
                @Override
                public void onClick(View v) {
                    Logger.d(list.get(position).getNeed_id());
                    // needall may close a progress dialog on its result, even though this tap did
                    // not open one.
                    needall(list.get(position).getNeed_id());
                }
            });
            // The release time is formatted by Utils.getStandardDate before it is shown.
            holder.allname.setText(list.get(position).getUser_name());//名字
            holder.alltime.setText(Utils.getStandardDate(list.get(position).getUser_image_releasetime()));//时间
            holder.allzan.setText(list.get(position).getUser_likes());//赞
            // The need line and its divider viewbq are shown only when the demand string is
            // non-empty, and are hidden otherwise. A null demand throws here.
            if(list.get(position).getUser_image_demand().length()>0){
                holder.alltext.setText("参与的需求/"+list.get(position).getUser_image_demand());//参与的需求
                holder.alltext.setVisibility(View.VISIBLE);
                holder.viewbq.setVisibility(View.VISIBLE);
            }else {
                holder.alltext.setVisibility(View.GONE);
                holder.viewbq.setVisibility(View.GONE);
            }
            //排版
            double scale = Double.valueOf(list.get(position).getImage_scale());
            // The scale comes from Double.valueOf(getImage_scale()). Height is width over scale,
            // so a 1080-pixel screen with scale "1.5" gives 1080 × 720. A scale of "0" gives
            // positive infinity, which the int cast turns into Integer.MAX_VALUE. Non-numeric text
            // throws out of getView.
            ViewGroup.LayoutParams pone = holder.allimg.getLayoutParams();
            pone.height = (int)(width/ scale);
            pone.width = (int)width;
            holder.allimg.setLayoutParams(pone);
            // The avatar is loaded only when its URL is non-empty. getUser_avatar must not be
            // null.
            if(list.get(position).getUser_avatar().length()>0){
                Picasso.with(mContext).load(list.get(position).getUser_avatar()).into(holder.allhead);//头像
            }
            // Picasso loads into the ImageView asynchronously. Loading again into the same view on
            // rebind replaces any earlier request for that view.
            Picasso.with(mContext).load(list.get(position).getUser_scr_image()).into(holder.allimg);//用户图片
            // The flow layout gets 10 dp padding on every side and between chips horizontally, and
            // 15 dp between lines.
            int layoutPaddingW = Utils.dip2px(mContext, 10);
            int layoutPaddingH = Utils.dip2px(mContext, 15);
            holder.mFlowLayout.setPadding(layoutPaddingW, layoutPaddingW, layoutPaddingW, layoutPaddingW);
            holder.mFlowLayout.setHorizontalSpacing(layoutPaddingW);
            holder.mFlowLayout.setVerticalSpacing(layoutPaddingH);
            // 边距
            final int paddingLeft = Utils.dip2px(mContext, 4);
            int paddingTop = Utils.dip2px(mContext, 12);
            tvs = new ArrayList<TextView>();
            tvs.clear();
            // A recycled row still holds the previous row's chips, so they are cleared before this
            // row's labels are added. Without this, tags from earlier rows would pile up.
            holder.mFlowLayout.removeAllViews();
            // The add button looks active only while the field has text. addTextChangedListener
            // adds a watcher on every bind rather than replacing one, and every watcher applies
            // the same styling.
            holder.allet.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the field through the holder, which on this view is the same EditText
                    // that fired the callback.
                    if( holder.allet.getText().toString().length()>0){
                        holder.allbtn.setBackgroundResource(R.drawable.bq_button);
                        holder.tvbtn.setTextColor(getResources().getColor(R.color.bq));
                    }else {
                        holder.allbtn.setBackgroundResource(R.drawable.bqkong_button);
                        holder.tvbtn.setTextColor(getResources().getColor(R.color.write));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Applies the same active or empty styling when focus changes, so a row restored with
            // text in its field shows the right button look.
            holder.allet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText text=(EditText) v;
                    if(((EditText) v).getText().toString().length()>0){
                        holder.allbtn.setBackgroundResource(R.drawable.bq_button);
                        holder.tvbtn.setTextColor(getResources().getColor(R.color.bq));
                    }else {
                        holder.allbtn.setBackgroundResource(R.drawable.bqkong_button);
                        holder.tvbtn.setTextColor(getResources().getColor(R.color.write));
                    }
                }
            });
            // Builds one chip per label: a horizontal layout holding the tag text, a 2-pixel
            // divider and the like count. Each chip is inserted at index 0, so labels A, B, C
            // display as C, B, A.
            for(int i=0;i<list.get(position).getUser_labelList().size();i++){
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setPadding(15, 3, 15, 3);
                // The chip's id is its index in the label list. The click handler reads it back
                // with getId to find the label, so ids repeat across rows and are not unique in
                // the window.
                linearLayout.setId(i);// 设置id
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setBackgroundResource(R.drawable.bq_button);
                // The text and count views reuse the same index as their id. Nothing reads those
                // ids back.
                final TextView tv = new TextView(mContext);
                tv.setId(i);
                String text=list.get(position).getUser_labelList().get(i).getLabel_content();
                tv.setText(text);
                LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layout1.setMargins(10, 10, 10, 10);
                // Vertical divider between tag and count. Its width is fixed at 2 pixels, and its
                // 20-pixel top and bottom margins keep it shorter than the chip.
                View v1=new View(mContext);
                LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(
                        2, ViewGroup.LayoutParams.MATCH_PARENT);
                layout2.setMargins(10, 20, 10, 20);
                v1.setBackgroundResource(R.color.bq);
                TextView tt=new TextView(mContext);
                tt.setId(i);
                String num=list.get(position).getUser_labelList().get(i).getLabel_like_count();
                tt.setText(num);
                tt.setGravity(Gravity.RIGHT);
                LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layout3.setMargins(10,10,10,0);
                // Tags the user owns always use the bq style. Other tags use the empty-button and
                // write colours while is_zambia is "1", and the bq style otherwise.
                if(list.get(position).getUser_labelList().get(i).getLabel_user_id().equals(Utils.getUserId(mContext))){
                    linearLayout.setBackgroundResource(R.drawable.bq_button);
                    v1.setBackgroundResource(R.color.bq);
                    tv.setTextColor(getResources().getColor(R.color.bq));
                    tt.setTextColor(getResources().getColor(R.color.bq));
                }else {
                    // For tags the user does not own, "1" means not yet liked, matching the image
                    // flag. A tap turns it to "2" and adds one to the count.
                    if(list.get(position).getUser_labelList().get(i).getIs_zambia().equals("1")){
                        linearLayout.setBackgroundResource(R.drawable.kong_button);
                        v1.setBackgroundResource(R.color.write);
                        tv.setTextColor(getResources().getColor(R.color.write));
                        tt.setTextColor(getResources().getColor(R.color.write));
                    }else {
                        linearLayout.setBackgroundResource(R.drawable.bq_button);
                        v1.setBackgroundResource(R.color.bq);
                        tv.setTextColor(getResources().getColor(R.color.bq));
                        tt.setTextColor(getResources().getColor(R.color.bq));
                    }
                }
                // Order fixes the layout inside the chip: text, divider, then count.
                linearLayout.addView(tv, layout1);
                linearLayout.addView(v1, layout2);
                linearLayout.addView(tt, layout3);
                // Index 0 puts each new chip before those already added, which reverses the label
                // order on screen.
                holder.mFlowLayout.addView(linearLayout,0);
                // Tapping your own tag asks to delete it. Tapping someone else's tag toggles your
                // like on it, changing the flag and count locally and sending Biaoqian.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label is found again by the chip id at tap time, so the list must
                        // not have been reordered since this row was bound.
                        if (list.get(position).getUser_labelList().get(linearLayout.getId()).getLabel_user_id().equals(Utils.getUserId(mContext))) {
                            // Reuses the activity's shared dialog field. Opening this dialog
                            // replaces any reference that showDialog left there.
                            saintiDialog = SaintiDialogTwo.createDialog(mContext);
                            saintiDialog.setTitile("确认将要删除标签");
                            saintiDialog.setButton("取消", "确认");
                            saintiDialog.setMessage("");
                            saintiDialog.setOnLeftButtonClickListener(new SaintiDialogTwo.setOnButton1ClickListener() {
                                @Override
                                public void setOnButton1Clicked(Button left) {
                                    if (saintiDialog != null) {
                                        saintiDialog.dismiss();
                                        saintiDialog = null;
                                    }
                                }
                            });
                            saintiDialog.setOnRightButtonClickListener(new SaintiDialogTwo.setOnButton2ClickListener() {
                                @Override
                                public void setOnButton2Clicked(Button right) {
                                    // The delete steps run in order: send the request while the
                                    // index still points at this label, remove the chip from the
                                    // flow, remove the label from the bean, then redraw.
                                    saintiDialog.dismiss();
                                    saintiDialog = null;
                                    // The label id is read before the entry is removed. Reversing
                                    // the order would send the id of the label that slides into
                                    // this index.
                                    deleteData(list.get(position).getUser_labelList().get(linearLayout.getId()).getLabel_id());
                                    // Removing the chip here is immediately overridden by the
                                    // redraw below, which rebuilds every chip of the row from the
                                    // updated list.
                                    holder.mFlowLayout.removeView(linearLayout);
                                    // getId returns an int, so this calls List.remove(int) and
                                    // removes by index. An Integer argument would select
                                    // remove(Object) instead.
                                    list.get(position).getUser_labelList().remove(linearLayout.getId());
                                    alladapter.notifyDataSetChanged();
                                }
                            });
                            saintiDialog.show();
                        } else {
                            // The count string is parsed before the change. For example, "3"
                            // becomes "4" on like and "2" on unlike, and non-numeric text throws
                            // out of the handler.
                            String cont = list.get(position).getUser_labelList().get(linearLayout.getId()).getLabel_like_count();
                            // Flag "1" (not liked) becomes "2" with count plus one. Any other flag
                            // becomes "1" with count minus one.
                            if (list.get(position).getUser_labelList().get(linearLayout.getId()).getIs_zambia().equals("1")) {
                                list.get(position).getUser_labelList().get(linearLayout.getId()).setIs_zambia("2");
                                // The bean is changed before the request is sent, so the chip
                                // shows the new count at once whatever the server answers.
                                list.get(position).getUser_labelList().get(linearLayout.getId()).setLabel_like_count("" + (Integer.parseInt(cont) + 1));
                                Biaoqian(list.get(position).getUser_labelList().get(linearLayout.getId()).getLabel_id());
                                alladapter.notifyDataSetChanged();
                            } else {
                                // The unlike branch mirrors the like branch: flag back to "1",
                                // count minus one, same request.
                                list.get(position).getUser_labelList().get(linearLayout.getId()).setIs_zambia("1");
                                list.get(position).getUser_labelList().get(linearLayout.getId()).setLabel_like_count("" + (Integer.parseInt(cont) - 1));
                                Biaoqian(list.get(position).getUser_labelList().get(linearLayout.getId()).getLabel_id());
                                alladapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
            // The returned view carries the holder as its tag, so the next recycle skips inflation
            // and the lookups.
            return convertView;
        }
        /**
         * Cache of one row's subviews, stored as the row view's tag, so findViewById runs only
         * when a row is inflated.
         */
        class ViewHolder {
            private ImageView allhead;//头像
            private ImageView allimg;//图片
            private ImageView aimgzan;
            private TextView allname;//名字
            private TextView alltime;//时间
            private TextView allzan;//赞
            private TextView alltext;//参与的需求
            private TextView tvbtn;//添加
            private FlowLayout mFlowLayout;//标签
            private EditText allet;
            private RelativeLayout allbtn;
            private LinearLayout lyzan;
            private ImageView imgshare;
            private View viewbq;
        }
    }
}
