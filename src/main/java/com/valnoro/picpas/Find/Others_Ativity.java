/*
 * Shows another user's profile, taken from the "uid" intent extra. The same header layout is
 * inflated twice: once above a staggered image grid inside a pull-to-refresh frame, and once above
 * an XListView of users. Every header widget therefore has a twin whose name repeats its last
 * letter, and the code always updates both. Three header tabs switch between the grid and the
 * list. The second and third tabs fill the list through Guanzhu or Guan, and the field tt records
 * which of the two was chosen. All requests are POSTs through one shared Volley queue, with result
 * "1" meaning success and "3" meaning show a dialog; the shared page counter is rolled back when a
 * later page fails.
 */
package com.valnoro.picpas.Find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.Getguanbean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.bean.Minebean;
import com.valnoro.picpas.sample.ImageGridAdapter;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.sample.PLA_AdapterView;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One Activity holds all screen state in fields, because the anonymous listeners and Volley
 * callbacks read and write that same state.
 */
public class Others_Ativity extends Activity {
    /**
     * Reused for each navigation; a fresh Intent is built before each startActivity.
     */
    private Intent intent;
    private PtrClassicFrameLayout ptrFrame;

    private ArrayList<String> imageUrls;
    private ImageGridAdapter adapter;
    private Context mContext;
    /**
     * Sent to the UserInfo request: empty on first load and refresh, "up" when the grid loads
     * more.
     */
    private String type = "";
    /**
     * The profile owner's id, read from the intent; every request for grid and list data sends it.
     */
    private String uid = "";
    /**
     * Follow state passed in by the caller. "1" shows the follow button enabled; "2", or an empty
     * or missing value, shows it disabled.
     */
    private String is = "";
    /**
     * Comma-joined ids of every grid image loaded so far, handed to Findall_Activity when an image
     * is tapped.
     */
    private String ids = "";
    /**
     * One page counter shared by the grid and the list; each tab switch or refresh resets it to 1
     * before requesting.
     */
    private int page = 1;
    private String name = "";
    private String img = "";
    private String add = "";
    private String text = "";
    /**
     * Selects the list source: "1" means Guanzhu, "2" means Guan, and the initial "" means neither
     * tab was chosen yet.
     */
    private String tt = "";
    /**
     * Id of the last image in the most recent grid page, sent as the cursor when the grid loads
     * the next page.
     */
    private String imgid = "";
    /**
     * Taken once when the Activity is built; every request in this class is added to this queue.
     */
    private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
    /**
     * Expand state of the signature row: "1" means collapsed, "2" means expanded.
     */
    private String down = "1";

    /**
     * Backs MineAdapter. Page 1 replaces the list object and later pages append to it, so the
     * adapter must read this field on every call instead of keeping its own reference.
     */
    private List<Getguanbean.DataBean> list = new ArrayList<Getguanbean.DataBean>();

    /**
     * Each doubled-letter name is the same widget in the list's header copy; the single-letter
     * name is the one in the grid's header.
     */
    private ImageView mpersonal, mpersonall, mmore, mmoree, minebg, minehead, minebgg, mineheadd, back, backk;
    private TextView tone, ttwo, tthree, vone, vtwo, vthree, minename, mineadd, minenum, mineqm;
    private TextView tonee, ttwoo, tthreee, vonee, vtwoo, vthreee, minenamee, mineaddd, minenumm, mineqmm;
    private Button minelevel, minelevell;
    private LinearLayout lone, ltwo, lthree, lonee, ltwoo, lthreee;
    private MineAdapter mineadapter;


    private MultiColumnListView mAdapterView = null;
    /**
     * Shared click handler for widgets in both header copies. Each case updates both copies, so
     * whichever list is showing stays in step.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back button ends the Activity.
                case R.id.mpersonal:
                    finish();
                    break;
                // Either expand arrow toggles the signature row in both headers and swaps both
                // arrow images, so the two headers never disagree.
                case R.id.imgdown:
                    // Any value of down other than "1" or "2" matches neither branch, so the click
                    // does nothing.
                    if (down.equals("2")) {
                        rlqianming.setVisibility(View.GONE);
                        rlqianmingg.setVisibility(View.GONE);
                        down = "1";
                        imgdown.setImageResource(R.drawable.xiala);
                        imgdownn.setImageResource(R.drawable.xiala);
                    } else if (down.equals("1")) {
                        rlqianming.setVisibility(View.VISIBLE);
                        rlqianmingg.setVisibility(View.VISIBLE);
                        down = "2";
                        imgdown.setImageResource(R.drawable.shouqi);
                        imgdownn.setImageResource(R.drawable.shouqi);

                    }
                    break;
                // The first tab only recolours the tabs and shows the grid. It sends no request
                // and leaves tt unchanged, so the list keeps whatever it last loaded.
                case R.id.lone:
                    tone.setTextColor(getResources().getColor(R.color.textf2));
                    vone.setTextColor(getResources().getColor(R.color.textf2));
                    ttwo.setTextColor(getResources().getColor(R.color.text66));
                    vtwo.setTextColor(getResources().getColor(R.color.text66));
                    tthree.setTextColor(getResources().getColor(R.color.text66));
                    vthree.setTextColor(getResources().getColor(R.color.text66));

                    tonee.setTextColor(getResources().getColor(R.color.textf2));
                    vonee.setTextColor(getResources().getColor(R.color.textf2));
                    ttwoo.setTextColor(getResources().getColor(R.color.text66));
                    vtwoo.setTextColor(getResources().getColor(R.color.text66));
                    tthreee.setTextColor(getResources().getColor(R.color.text66));
                    vthreee.setTextColor(getResources().getColor(R.color.text66));

                    // The grid frame and the user list are never visible together; each tab shows
                    // one and hides the other.
                    ptrFrame.setVisibility(View.VISIBLE);
                    lvmine.setVisibility(View.GONE);
                    break;
                // The second tab sets tt to "1" before the request. The adapter and the list's
                // refresh handler both read tt, so the request and the rows agree on which source
                // is shown.
                case R.id.ltwo:
                    tt = "1";
                    Utils.startProgressDialog("加载中", mContext);
                    // Resetting page to 1 makes the response handler clear the list instead of
                    // appending to it.
                    page = 1;
                    Guanzhu(page + "");
                    tone.setTextColor(getResources().getColor(R.color.text66));
                    vone.setTextColor(getResources().getColor(R.color.text66));
                    ttwo.setTextColor(getResources().getColor(R.color.textf2));
                    vtwo.setTextColor(getResources().getColor(R.color.textf2));
                    tthree.setTextColor(getResources().getColor(R.color.text66));
                    vthree.setTextColor(getResources().getColor(R.color.text66));

                    tonee.setTextColor(getResources().getColor(R.color.text66));
                    vonee.setTextColor(getResources().getColor(R.color.text66));
                    ttwoo.setTextColor(getResources().getColor(R.color.textf2));
                    vtwoo.setTextColor(getResources().getColor(R.color.textf2));
                    tthreee.setTextColor(getResources().getColor(R.color.text66));
                    vthreee.setTextColor(getResources().getColor(R.color.text66));


                    ptrFrame.setVisibility(View.GONE);
                    lvmine.setVisibility(View.VISIBLE);


                    break;
                // The third tab mirrors the second one but uses Guan and tt "2".
                case R.id.lthree:
                    tt = "2";
                    Utils.startProgressDialog("加载中", mContext);
                    page = 1;
                    Guan(page + "");
                    tone.setTextColor(getResources().getColor(R.color.text66));
                    vone.setTextColor(getResources().getColor(R.color.text66));
                    ttwo.setTextColor(getResources().getColor(R.color.text66));
                    vtwo.setTextColor(getResources().getColor(R.color.text66));
                    tthree.setTextColor(getResources().getColor(R.color.textf2));
                    vthree.setTextColor(getResources().getColor(R.color.textf2));

                    tonee.setTextColor(getResources().getColor(R.color.text66));
                    vonee.setTextColor(getResources().getColor(R.color.text66));
                    ttwoo.setTextColor(getResources().getColor(R.color.text66));
                    vtwoo.setTextColor(getResources().getColor(R.color.text66));
                    tthreee.setTextColor(getResources().getColor(R.color.textf2));
                    vthreee.setTextColor(getResources().getColor(R.color.textf2));

                    ptrFrame.setVisibility(View.GONE);
                    lvmine.setVisibility(View.VISIBLE);

                    break;

                default:
                    break;
            }
        }
    };
    private RelativeLayout rlqianming, rlqianmingg;
    private ImageView imgdown, imgdownn;
    private TextView tvempty;

    /**
     * Pull gestures on the user list re-request whichever source tt selects. Any tt value other
     * than "1", including the initial "", goes to Guan.
     */
    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh always restarts at page 1, which also resets the counter the grid uses.
            page = 1;
            if (tt.equals("1")) {
                Guanzhu(page + "");
            } else {
                Guan(page + "");
            }
        }

        @Override
        public void onLoadMore() {
            // The page is increased before the request. If the request fails, the handler
            // decrements it again, so the next pull asks for the same page. For example, page 2
            // fails, page returns to 2, and the next pull sends 3 again.
            if (tt.equals("1")) {
                Guanzhu(++page + "");
            } else {
                Guan(++page + "");
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_activity);
        mContext = Others_Ativity.this;

        // setview does all wiring and starts the first profile request.
        setview();
    }


    private XListView lvmine;

    /**
     * Finds views, builds both header copies, attaches adapters and listeners, reads the intent
     * extras, and then sends the page-1 profile request.
     */
    private void setview() {
        mAdapterView = (MultiColumnListView) findViewById(R.id.list);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        lvmine = (XListView) findViewById(R.id.lvmine);
        // Both headers are inflated with their target list as parent but not attached, so the
        // layout parameters fit that list; addHeaderView then adds each one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.minehead_item, mAdapterView, false);
        View viewlist = LayoutInflater.from(mContext).inflate(R.layout.minehead_item, lvmine, false);
        lvmine.addHeaderView(viewlist);
        mAdapterView.addHeaderView(view);
        imgdown = (ImageView) view.findViewById(R.id.imgdown);
        rlqianming = (RelativeLayout) view.findViewById(R.id.rlqianming);
        // back, backk, mpersonal and mpersonall all find the same activity-level view, so each
        // later setOnClickListener on them replaces the previous one; the last one set is
        // mListener.
        back = (ImageView) findViewById(R.id.mpersonal);
        backk = (ImageView) findViewById(R.id.mpersonal);
        minebg = (ImageView) view.findViewById(R.id.minebg);
        minehead = (ImageView) view.findViewById(R.id.minehead);
        mpersonal = (ImageView) findViewById(R.id.mpersonal);
        mmore = (ImageView) findViewById(R.id.mmore);

        lone = (LinearLayout) view.findViewById(R.id.lone);
        ltwo = (LinearLayout) view.findViewById(R.id.ltwo);
        lthree = (LinearLayout) view.findViewById(R.id.lthree);

        tone = (TextView) view.findViewById(R.id.tone);
        ttwo = (TextView) view.findViewById(R.id.ttwo);
        tthree = (TextView) view.findViewById(R.id.tthree);
        vone = (TextView) view.findViewById(R.id.vone);
        vtwo = (TextView) view.findViewById(R.id.vtwo);
        vthree = (TextView) view.findViewById(R.id.vthree);

        minename = (TextView) view.findViewById(R.id.minename);
        mineadd = (TextView) view.findViewById(R.id.mineadd);
        minenum = (TextView) view.findViewById(R.id.minenum);
        mineqm = (TextView) view.findViewById(R.id.mineqm);
        minelevel = (Button) view.findViewById(R.id.minelevel);


        minebgg = (ImageView) viewlist.findViewById(R.id.minebg);
        mineheadd = (ImageView) viewlist.findViewById(R.id.minehead);

        lonee = (LinearLayout) viewlist.findViewById(R.id.lone);
        ltwoo = (LinearLayout) viewlist.findViewById(R.id.ltwo);
        lthreee = (LinearLayout) viewlist.findViewById(R.id.lthree);

        tonee = (TextView) viewlist.findViewById(R.id.tone);
        ttwoo = (TextView) viewlist.findViewById(R.id.ttwo);
        tthreee = (TextView) viewlist.findViewById(R.id.tthree);
        vonee = (TextView) viewlist.findViewById(R.id.vone);
        vtwoo = (TextView) viewlist.findViewById(R.id.vtwo);
        vthreee = (TextView) viewlist.findViewById(R.id.vthree);

        minenamee = (TextView) viewlist.findViewById(R.id.minename);
        mineaddd = (TextView) viewlist.findViewById(R.id.mineadd);
        minenumm = (TextView) viewlist.findViewById(R.id.minenum);
        mineqmm = (TextView) viewlist.findViewById(R.id.mineqm);
        minelevell = (Button) viewlist.findViewById(R.id.minelevel);

        // mmore and mmoree are also the same activity-level view, so the mmoree listener set
        // further down is the one that runs.
        mmoree = (ImageView) findViewById(R.id.mmore);
        mpersonall = (ImageView) findViewById(R.id.mpersonal);
        imgdownn = (ImageView) viewlist.findViewById(R.id.imgdown);
        rlqianmingg = (RelativeLayout) viewlist.findViewById(R.id.rlqianming);

        // This listener is replaced by mListener a few lines below; both end the Activity.
        mpersonal.setImageResource(R.drawable.back);
        mpersonal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageUrls = new ArrayList<String>();
        adapter = new ImageGridAdapter(mContext, imageUrls);
        mAdapterView.setAdapter(adapter);

        mineadapter = new MineAdapter();
        lvmine.setAdapter(mineadapter);
        lvmine.setPullLoadEnable(true);
        lvmine.setPullRefreshEnable(true);
        lvmine.setXListViewListener(mListViewListener);


        // mmore and minebg fall through to mListener's default case. mmore is given its own
        // listener again below, which replaces this one.
        lone.setOnClickListener(mListener);
        ltwo.setOnClickListener(mListener);
        lthree.setOnClickListener(mListener);
        mmore.setOnClickListener(mListener);
        minebg.setOnClickListener(mListener);
        mpersonal.setOnClickListener(mListener);


        lonee.setOnClickListener(mListener);
        ltwoo.setOnClickListener(mListener);
        lthreee.setOnClickListener(mListener);
        mmoree.setOnClickListener(mListener);
        minebgg.setOnClickListener(mListener);
        mpersonall.setOnClickListener(mListener);
        back.setOnClickListener(mListener);
        backk.setOnClickListener(mListener);
        imgdown.setOnClickListener(mListener);
        imgdownn.setOnClickListener(mListener);

        // uid is read with no null check; later requests send whatever the extra held.
        uid = getIntent().getStringExtra("uid");
        if (getIntent().getStringExtra("is") != null) {
            is = getIntent().getStringExtra("is");
        }
        // A non-empty is value other than "1" or "2" matches neither branch, so the button keeps
        // its layout image and stays enabled.
        if (is.length() > 0) {
            if (is.equals("1")) {
                mmore.setImageResource(R.drawable.wgz);
                mmoree.setImageResource(R.drawable.wgz);
            } else if (is.equals("2")) {
                mmore.setImageResource(R.drawable.ygz);
                mmore.setEnabled(false);
                mmoree.setImageResource(R.drawable.ygz);
                mmoree.setEnabled(false);

            }
        } else {
            // A missing or empty is value gets the same followed, disabled state as "2".
            mmore.setImageResource(R.drawable.ygz);
            mmore.setEnabled(false);
            mmoree.setImageResource(R.drawable.ygz);
            mmoree.setEnabled(false);
        }
        // Follows the profile owner with type "1". The button is switched to its followed,
        // disabled state right away, without waiting for the response, and the response handler
        // never changes it back.
        mmore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startProgressDialog("加载中", mContext);
                Concern("1", uid);

                mmore.setImageResource(R.drawable.ygz);
                mmore.setEnabled(false);
                mmoree.setImageResource(R.drawable.ygz);
                mmoree.setEnabled(false);

            }
        });

        // Identical to the mmore listener; because both names refer to one view, this is the
        // listener that stays attached.
        mmoree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.startProgressDialog("加载中", mContext);
                Concern("1", uid);

                mmore.setImageResource(R.drawable.ygz);
                mmore.setEnabled(false);
                mmoree.setImageResource(R.drawable.ygz);
                mmoree.setEnabled(false);

            }
        });

        // The first profile load uses page 1 with an empty cursor; type is still its initial ""
        // here.
        initData(page + "", "");
        backk.setImageResource(R.drawable.back);
        lvmine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list view has two header rows before the first item
                int index = position - 2;
                // While the list is empty, getCount reports one placeholder row. Tapping it gives
                // index 0 with a list size of 0, so the bounds check ignores the tap. The first
                // real row, at position 2, maps to index 0.
                if (index < 0 || index >= list.size()) {
                    return;
                }
                // Opens another profile screen of this same class for the tapped user and passes
                // that user's follow state as "is".
                intent = new Intent(mContext, Others_Ativity.class);
                intent.putExtra("uid", list.get(index).getPhotographer_id());
                intent.putExtra("is", list.get(index).getIsConcern());
                startActivity(intent);

            }
        });
        mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                                    int position, long id) {

                // Opens the image viewer for this profile. It passes every loaded image id joined
                // by commas, the tapped position as text, and the name saved from the last
                // successful profile response.
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("ids", ids);
                intent.putExtra("ii", position + "");
                intent.putExtra("name", name);
                intent.putExtra("tittle", "5");
                startActivity(intent);
            }
        });
        // Attaches the grid's pull handlers; this must run after ptrFrame is found above.
        setload();

    }


    /**
     * A pull-down on the grid reloads page 1 with no cursor. A pull-up asks for the next page,
     * with imgid from the previous response as its cursor.
     */
    private void setload() {
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                // type must be set before initData, because initData reads the field when it
                // builds the request.
                type = "";

                initData(page + "", "");

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                type = "up";
                // The increment happens before the request and is undone in initData's failure
                // paths.
                page += 1;
                initData(page + "", imgid);

            }

        });

    }

    /**
     * Fetches the profile header and one page of grid images. The page parameter shadows the
     * field, so the callbacks use Others_Ativity.this.page when they need to roll the counter
     * back. The page string decides whether the image list is replaced or appended to.
     */
    private void initData(final String page, String id) {

        final Class<Minebean> c = Minebean.class;

        // 自动封装类建立
        NetWorkStub stub = new NetWorkBuilder();

        // The request body is built from the stored user id and token plus the cursor id, the type
        // field, the viewed uid and the page.
        GsonPostRequest<Minebean> postrequest = new GsonPostRequest<Minebean>(
                "https://api.photoapp.example/index.php/UserInfo", c, stub.getUserInfo(Utils.getUserId(mContext), Utils.getToken(mContext),
                id, type, uid, page), new Response.Listener<Minebean>() {

            @Override
            public void onResponse(Minebean arg0) {
                try {
                    // A null or empty result falls into the last else branch and is treated like
                    // any other failure.
                    if (arg0.getResult() != null && !arg0.getResult().equals("") && arg0.getResult().equals("1")) {

                        Utils.stopProgressDialog();
                        // Images are loaded only for non-empty URLs, so the view keeps its
                        // existing image when the server sends "". Only the avatar request has an
                        // error placeholder.
                        if (arg0.getData().getUserInfo().getUser_background_image().length() > 0) {
                            Picasso.with(mContext)
                                    .load(arg0.getData()
                                            .getUserInfo()
                                            .getUser_background_image())
                                    .into(minebg);
                        }
                        if (arg0.getData().getUserInfo().getUser_avatar().length() > 0) {
                            Picasso.with(mContext)
                                    .load(arg0.getData().getUserInfo()
                                            .getUser_avatar()).error(R.drawable.normal_bg)
                                    .into(minehead);
                        }
                        minename.setText(arg0.getData().getUserInfo()
                                .getUser_name());
                        mineadd.setText(arg0.getData().getUserInfo()
                                .getUser_city());
                        // User levels "1" to "5" each map to a fixed label on both headers; any
                        // other code leaves the previous text.
                        if (arg0.getData().getUserInfo().getUser_level().equals("1")) {
                            minelevel.setText("探索者");
                            minelevell.setText("探索者");

                        } else if (arg0.getData().getUserInfo().getUser_level().equals("2")) {
                            minelevel.setText("射手");
                            minelevell.setText("射手");

                        } else if (arg0.getData().getUserInfo().getUser_level().equals("3")) {
                            minelevel.setText("优秀");
                            minelevell.setText("优秀");

                        } else if (arg0.getData().getUserInfo().getUser_level().equals("4")) {
                            minelevel.setText("专家");
                            minelevell.setText("专家");

                        } else if (arg0.getData().getUserInfo().getUser_level().equals("5")) {
                            minelevel.setText("代理摄影师");
                            minelevell.setText("代理摄影师");

                        }
                        // The score is shown after a fixed label prefix.
                        minenum.setText("积分 "
                                + arg0.getData().getUserInfo()
                                .getUser_score());
                        mineqm.setText(arg0.getData().getUserInfo()
                                .getUser_signature());
                        // The first tab shows the image count, the second the fans count, and the
                        // third the concern count, matching the getters used.
                        tone.setText(arg0.getData().getUserInfo()
                                .getUser_image_count());
                        tthree.setText(arg0.getData().getUserInfo()
                                .getUser_concern_count());
                        ttwo.setText(arg0.getData().getUserInfo()
                                .getUser_fans_count());

                        // Same header fill repeated for the list's header copy, so both copies
                        // show identical data.
                        if (arg0.getData().getUserInfo().getUser_background_image().length() > 0) {
                            Picasso.with(mContext)
                                    .load(arg0.getData()
                                            .getUserInfo()
                                            .getUser_background_image())
                                    .into(minebgg);
                        }
                        if (arg0.getData().getUserInfo().getUser_avatar().length() > 0) {
                            Picasso.with(mContext)
                                    .load(arg0.getData().getUserInfo()
                                            .getUser_avatar()).error(R.drawable.normal_bg)
                                    .into(mineheadd);
                        }
                        minenamee.setText(arg0.getData().getUserInfo()
                                .getUser_name());
                        mineaddd.setText(arg0.getData().getUserInfo()
                                .getUser_city());
                        minenumm.setText("积分 "
                                + arg0.getData().getUserInfo()
                                .getUser_score());
                        mineqmm.setText(arg0.getData().getUserInfo()
                                .getUser_signature());
                        tonee.setText(arg0.getData().getUserInfo()
                                .getUser_image_count());
                        tthreee.setText(arg0.getData().getUserInfo()
                                .getUser_concern_count());
                        ttwoo.setText(arg0.getData().getUserInfo()
                                .getUser_fans_count());
                        // Page 1 rebuilds imageUrls and ids from scratch; later pages append to
                        // both.
                        if (page.equals("1")) {
                            imageUrls.clear();
                            // The first id starts ids without a comma and each later id adds ",
                            // id". For example, ids A then B give "A,B".
                            for (int i = 0; i < arg0.getData().getUserImageList().size(); i++) {
                                imageUrls.add(arg0.getData().getUserImageList().get(i).getImage_url());
                                if (i == 0) {
                                    ids = arg0.getData().getUserImageList().get(i).getImage_id();
                                } else {
                                    ids = ids + ","
                                            + arg0.getData().getUserImageList().get(i).getImage_id();
                                }
                            }
                            // imgid is updated only when the page has images, so an empty page
                            // keeps the previous cursor.
                            if (arg0.getData().getUserImageList().size() > 0) {
                                imgid = arg0.getData().getUserImageList().get(
                                        arg0.getData().getUserImageList().size() - 1).getImage_id();
                            }
                        } else {

                            // Later pages always add a leading comma because ids already holds the
                            // earlier pages; a page with C after "A,B" gives "A,B,C".
                            for (int i = 0; i < arg0.getData().getUserImageList().size(); i++) {
                                imageUrls.add(arg0.getData().getUserImageList().get(i).getImage_url());
                                ids = ids + ","
                                        + arg0.getData().getUserImageList().get(i).getImage_id();
                            }
                            if (arg0.getData().getUserImageList().size() > 0) {
                                imgid = arg0.getData().getUserImageList().get(
                                        arg0.getData().getUserImageList().size() - 1).getImage_id();
                            }
                        }

                        // Ten or more images on this page suggest another page may exist, so
                        // pull-up is enabled with BOTH. Fewer, for example 7, switches to REFRESH
                        // only and turns off loading more.
                        if (arg0.getData() != null && arg0.getData().getUserImageList().size() >= 10) {
                            ptrFrame.setMode(PtrFrameLayout.Mode.BOTH);
                        } else {
                            ptrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
                        }
                        // The adapter was built on imageUrls itself, so changing that list and
                        // notifying is enough to redraw the grid.
                        adapter.notifyDataSetChanged();
                        ptrFrame.refreshComplete();
                        // Saves the profile fields; name is later passed to Findall_Activity.
                        name = arg0.getData().getUserInfo().getUser_name();
                        add = arg0.getData().getUserInfo().getUser_city();
                        img = arg0.getData().getUserInfo().getUser_avatar();
                        text = arg0.getData().getUserInfo().getUser_signature();

                    } else if ("3".equals(arg0.getResult())) {
                        // Result "3" shows the server message in a dialog. It does not end the
                        // pull or roll back the page.
                        Utils.stopProgressDialog();
                        Utils.showDialog(arg0.getMsg(), mContext);
                    } else {
                        // Other results end the pull and roll back the page, for example from 3 to
                        // 2, so the same page is asked for again next time.
                        Utils.stopProgressDialog();
                        ptrFrame.refreshComplete();
                        if (!page.equals("1")) {
                            Others_Ativity.this.page--;
                        }
                        Utils.toast(mContext, arg0.getMsg());
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network or parse error, the spinner and pull are ended the same way, the
                // page is rolled back unless it was the first, and MyVolleyError turns the error
                // into the toast text.
                Utils.stopProgressDialog();
                ptrFrame.refreshComplete();
                if (!page.equals("1")) {
                    Others_Ativity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(arg0));

            }
        });

        mVollyQueue.add(postrequest);

    }

    /**
     * Loads one page of the list shown under tab "1" for the viewed uid. On page 1 the shared list
     * is replaced, and on later pages it is appended to, before the list view is redrawn.
     */
    private void Guanzhu(final String page) {

        final Class<Getguanbean> c = Getguanbean.class;

        // 自动封装类建立
        NetWorkStub stub = new NetWorkBuilder();

        // The request sends the stored user id and token, the page, and the viewed uid.
        GsonPostRequest<Getguanbean> postrequest = new GsonPostRequest<Getguanbean>(
                "https://api.photoapp.example/index.php/FriendFollowList", c, stub.getFriendFollowList(Utils.getUserId(mContext),
                Utils.getToken(mContext),
                page, uid), new Response.Listener<Getguanbean>() {

            @Override
            public void onResponse(Getguanbean arg0) {
                try {
                    if (arg0.getResult() != null && !arg0.getResult().equals("") && arg0.getResult().equals("1")) {

                        Utils.stopProgressDialog();
                        if (page.equals("1")) {
                            list.clear();
                            // After clear, the field is pointed at the response's own list; a null
                            // data value becomes a new empty list so the adapter never sees null.
                            list = arg0.getData() != null ? arg0.getData() : new ArrayList<Getguanbean.DataBean>();

                        } else {

                            // Later pages append to whatever list object the field currently
                            // holds.
                            list.addAll(arg0.getData());
                        }
                        // Pull-up loading stays on only when this page returned ten or more
                        // entries.
                        if (arg0.getData() != null && arg0.getData().size() >= 10) {
                            lvmine.setPullLoadEnable(true);
                        } else {
                            lvmine.setPullLoadEnable(false);
                        }
                        Logger.d(arg0.getData().size());
                        // An empty combined list always disables loading more, whatever the page
                        // size check decided.
                        if (list.size() == 0) {
                            lvmine.setPullLoadEnable(false);
                        }

                        // Both stop calls run after every success, so the header or footer spinner
                        // ends whichever gesture started the request.
                        lvmine.stopLoadMore();
                        lvmine.stopRefresh();
                        mineadapter.notifyDataSetChanged();
                    } else if ("3".equals(arg0.getResult())) {
                        Utils.stopProgressDialog();
                        Utils.showDialog(arg0.getMsg(), mContext);
                    } else {
                        // On a failed result, the list spinners stop and the page is rolled back,
                        // as in initData, so a retry asks for the same page.
                        Utils.stopProgressDialog();
                        lvmine.stopLoadMore();
                        lvmine.stopRefresh();
                        if (!page.equals("1")) {
                            Others_Ativity.this.page--;
                        }
                        Utils.toast(mContext, arg0.getMsg());
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                lvmine.stopLoadMore();
                lvmine.stopRefresh();
                if (!page.equals("1")) {
                    Others_Ativity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(arg0));

            }
        });

        mVollyQueue.add(postrequest);

    }


    /**
     * Sends a follow request for photographer_id with the given type. Callers use "1" to follow
     * and "2" to reverse it. The response only closes the spinner and may show a message; it never
     * changes any button or list entry.
     */
    private void Concern(String type, String photographer_id) {

        final Class<GetBaseBean> c = GetBaseBean.class;

        // 自动封装类建立
        NetWorkStub stub = new NetWorkBuilder();

        // Callers have already started the spinner, and every branch here stops it.
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>(
                "https://api.photoapp.example/index.php/Concern", c, stub.getConcern(Utils.getUserId(mContext),
                Utils.getToken(mContext), type, photographer_id),
                new Response.Listener<GetBaseBean>() {

                    @Override
                    public void onResponse(GetBaseBean arg0) {
                        try {
                            if (arg0.getResult() != null && !arg0.getResult().equals("") && arg0.getResult().equals("1")) {

                                Utils.stopProgressDialog();
                            } else if ("3".equals(arg0.getResult())) {
                                Utils.stopProgressDialog();
                                Utils.showDialog(arg0.getMsg(), mContext);
                            } else {
                                Utils.stopProgressDialog();
                                Utils.toast(mContext, arg0.getMsg());
                            }
                        } catch (Exception e) {

                        }

                    }
                }, new Response.ErrorListener() {

            // Callers have already updated the button or list entry, and a failure here does not
            // undo that change.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(arg0));

            }
        });

        mVollyQueue.add(postrequest);

    }

    /**
     * Like Guanzhu but for the list under tab "2", using the FollowfriendList endpoint. The
     * paging, page rollback and spinner handling are the same.
     */
    private void Guan(final String page) {

        final Class<Getguanbean> c = Getguanbean.class;

        // 自动封装类建立
        NetWorkStub stub = new NetWorkBuilder();

        GsonPostRequest<Getguanbean> postrequest = new GsonPostRequest<Getguanbean>(
                "https://api.photoapp.example/index.php/FollowfriendList", c, stub.getFollowfriendList(Utils.getUserId(mContext),
                Utils.getToken(mContext),
                page, uid), new Response.Listener<Getguanbean>() {

            @Override
            public void onResponse(Getguanbean arg0) {
                try {
                    if (arg0.getResult() != null && !arg0.getResult().equals("") && arg0.getResult().equals("1")) {

                        Utils.stopProgressDialog();
                        // Page 1 replaces the shared list object with the response list, or a new
                        // empty list if data is null. Later pages append.
                        if (page.equals("1")) {
                            list.clear();
                            list = arg0.getData() != null ? arg0.getData() : new ArrayList<Getguanbean.DataBean>();

                        } else {

                            list.addAll(arg0.getData());
                        }
                        if (arg0.getData() != null && arg0.getData().size() >= 10) {
                            lvmine.setPullLoadEnable(true);
                        } else {
                            lvmine.setPullLoadEnable(false);
                        }
                        Logger.d(arg0.getData().size());
                        // For a non-empty list, the else branch applies the same ten-entry rule
                        // again using only this page's size. A final page with 4 entries turns
                        // loading more off even though earlier pages exist.
                        if (list.size() == 0) {
                            lvmine.setPullLoadEnable(false);
                        } else {
                            lvmine.setPullLoadEnable(arg0.getData().size() >= 10);
                        }

                        lvmine.stopLoadMore();
                        lvmine.stopRefresh();
                        mineadapter.notifyDataSetChanged();
                    } else if ("3".equals(arg0.getResult())) {
                        Utils.stopProgressDialog();
                        Utils.showDialog(arg0.getMsg(), mContext);
                    } else {
                        Utils.stopProgressDialog();
                        lvmine.stopLoadMore();
                        lvmine.stopRefresh();
                        if (!page.equals("1")) {
                            Others_Ativity.this.page--;
                        }
                        Utils.toast(mContext, arg0.getMsg());
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Utils.stopProgressDialog();
                lvmine.stopLoadMore();
                lvmine.stopRefresh();
                if (!page.equals("1")) {
                    Others_Ativity.this.page--;
                }
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext, aMyVolleyError.getError(arg0));

            }
        });

        mVollyQueue.add(postrequest);

    }

    /**
     * Fills the user list from the shared list field. An empty list is shown as one placeholder
     * row whose message depends on tt.
     */
    class MineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 1 when the list is empty so the placeholder row can be drawn. getView must
            // therefore check for an empty list before indexing.
            if (list.size() == 0) {
                return 1;
            }
            return list.size();
        }

        /**
         * Returns the position itself instead of the list entry; the item click listener reads
         * list directly.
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
         * Reuses rows through a ViewHolder stored as the view's tag. The same row layout has a
         * data block and an empty-state block, and exactly one of them is made visible.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mine_item, null);
                holder = new ViewHolder();
                holder.gzhead = (ImageView) convertView.findViewById(R.id.gzhead);
                holder.gzimg = (ImageView) convertView.findViewById(R.id.gzimg);
                holder.gzname = (TextView) convertView.findViewById(R.id.gzname);
                holder.gztext = (TextView) convertView.findViewById(R.id.gztext);
                holder.gztv = (TextView) convertView.findViewById(R.id.gztv);
                holder.rlgz = (RelativeLayout) convertView.findViewById(R.id.rlgz);
                holder.lyly = (LinearLayout) convertView.findViewById(R.id.lyly);
                holder.lylyly = (LinearLayout) convertView.findViewById(R.id.lylyly);
                holder.tvempty = (TextView) convertView.findViewById(R.id.tvempty);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The placeholder shows one message when tt is "1" and another for any other tt value.
            if (list.size() == 0) {
                holder.lyly.setVisibility(View.GONE);
                holder.lylyly.setVisibility(View.VISIBLE);
                if (tt.equals("1")) {
                    holder.tvempty.setText("还没有朋友关注你哦");

                } else {
                    holder.tvempty.setText("快来关注朋友们，发现美丽的照片吧");
                }
            } else {
                holder.lyly.setVisibility(View.VISIBLE);
                holder.lylyly.setVisibility(View.GONE);
                // The avatar loads only for a non-empty URL. A recycled row with an empty URL
                // keeps the previous row's image.
                if (list.get(position).getPhotographer_avatar().length() > 0) {
                    Picasso.with(mContext)
                            .load(list.get(position).getPhotographer_avatar()).error(R.drawable.normal_bg)
                            .into(holder.gzhead);
                }
                holder.gzname.setText(list.get(position).getPhotographer_name());
                holder.gztext.setText(list.get(position)
                        .getPhotographer_myself());

                // Both tabs label the button the same way: an isConcern of exactly "2" shows one
                // label, and anything else shows the other.
                if (tt.equals("2")) {
                    if (list.get(position).getIsConcern().equals("2")) {
                        holder.gztv.setText("取消关注");
                    } else {
                        holder.gztv.setText("关注");
                    }
                } else if (tt.equals("1")) {
                    if (list.get(position).getIsConcern().equals("2")) {
                        holder.gztv.setText("取消关注");
                    } else {
                        holder.gztv.setText("关注");
                    }
                }
                // A new listener is attached on every bind, capturing this position and holder. A
                // recycled row therefore acts on the entry it currently shows.
                holder.rlgz.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Utils.startProgressDialog("加载中", mContext);
                        // On tab "2", only isConcern "2" sends type "2". Any other value sends
                        // "1", and the entry and label are flipped locally before the server
                        // answers.
                        if (tt.equals("2")) {
                            if (list.get(position).getIsConcern().equals("2")) {
                                Concern("2", list.get(position).getPhotographer_id());
                                list.get(position).setIsConcern("1");
                                holder.gztv.setText("关注");
                            } else {
                                Concern("1", list.get(position).getPhotographer_id());
                                list.get(position).setIsConcern("2");
                                holder.gztv.setText("取消关注");
                            }

                        } else if (tt.equals("1")) {
                            // On tab "1", any non-empty value other than "1" counts as followed
                            // and sends type "2". "1" or an empty value sends "1". An entry with
                            // "" is treated as not followed.
                            if (!list.get(position).getIsConcern().equals("1") && list.get(position).getIsConcern().length() != 0) {
                                Concern("2", list.get(position).getPhotographer_id());
                                list.get(position).setIsConcern("1");
                                holder.gztv.setText("关注");
                            } else {
                                Concern("1", list.get(position).getPhotographer_id());
                                list.get(position).setIsConcern("2");
                                holder.gztv.setText("取消关注");
                            }
                        }


                    }
                });

            }

            return convertView;
        }

        /**
         * Caches the row's child views so rebinding avoids repeated findViewById calls.
         */
        class ViewHolder {
            private ImageView gzhead;
            private ImageView gzimg;
            private TextView gzname;
            private TextView gztext;
            private TextView gztv;
            private RelativeLayout rlgz;
            private LinearLayout lyly;
            private LinearLayout lylyly;
            private TextView tvempty;
        }
    }
}
