/*
 * Drives a discovery screen: a pull-to-refresh list whose header holds four image grids (a
 * featured photographer, a featured album, popular photos and, once the user opts in, nearby
 * photos) above two cards for the photographer and album. Each grid comes from its own Volley POST
 * carrying the user id and token. Its handler sizes two or four views in rows from the images'
 * scale values and loads them with Picasso. The photographer and album handlers save names, ids
 * and image lists in fields. The cards, rebuilt only on pull or a two-minute timer, and every
 * tap's intent extras read those fields.
 */
package com.valnoro.picpas.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Notice_Activity;
import com.valnoro.picpas.Find.Others_Ativity;
import com.valnoro.picpas.Find.Picture_Activity;
import com.valnoro.picpas.Find.Search_activity;
import com.valnoro.picpas.R;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.Utils.MyVolleyError;
import com.valnoro.picpas.Utils.NetWorkBuilder;
import com.valnoro.picpas.Utils.NetWorkStub;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.bean.Findbean;
import com.valnoro.picpas.bean.GetBaseBean;
import com.valnoro.picpas.bean.GreatestHitsbean;
import com.valnoro.picpas.bean.GsonPostRequest;
import com.valnoro.picpas.bean.NearImageListbean;
import com.valnoro.picpas.bean.PopularityImagesbean;
import com.valnoro.picpas.bean.UserImageListbean;
import com.valnoro.picpas.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreateView inflates the layout, measures the screen width and calls setview, which wires every
 * view and sends the first round of requests. onResume starts a two-minute repeating refresh and
 * onStop cancels it. The fields below are written by Volley response handlers on the main thread
 * and read by click listeners and the adapter, so each tap uses whatever the latest successful
 * response left behind.
 */
public class Find_Fragment  extends BaseFragment{


    /**
     * Activity context from getActivity in onCreateView; Utils, Picasso and every Intent use it,
     * so it is null until onCreateView has run.
     */
    private Context mContext;
        private View findview;
        private FindAdapter findadapter;
        /**
         * Header follow state. It is "1" while the button shows the text label on kong_button and
         * "2" while it shows the icon on k_button. It is set from IsConcern in initData and
         * flipped by each tap on frlgz.
         */
        private String gz="";
        private Intent intent;
        /**
         * Pull-to-refresh list; its header holds all four grids and its adapter rows come from
         * list.
         */
        private XListView lvfind;
        private ImageView oneimgone, oneimgtwo, oneimgthree, oneimgfour;
        private Button btnadd;
        private TextView tvadd;
        /**
         * Queue taken from MyVolley when the fragment is constructed; every request method below
         * adds its POST to it.
         */
        private RequestQueue mVollyQueue = MyVolley.getRequestQueue();
        private ImageView imgfind;
        /**
         * onename holds the photographer name from the last initData response; type is forced to
         * "1" by the refresh timer.
         */
        private String onename = "", type = "", pp = "";
        /**
         * Grid views in the header: the three* views show the album, the four* views popular
         * photos and the two* views nearby photos; the one* views for the photographer are
         * declared above.
         */
        private ImageView threeone, threetwo, threethree, threefour, fourone, fourtwo, fourthree, fourfour, twoone, twotwo, twothree, twofour;
        /**
         * frlgz, ftvgz and fimggz form the header follow button: a background with either a text
         * label or an icon shown, never both after a toggle or a response.
         */
        private RelativeLayout frlgz;
        private TextView ftvgz;
        private ImageView fimggz;
        private TextView nameone, namethree;
        private TextView tvone;
        private ImageView headone, headtwo, headthree;
        private LinearLayout lyfind, lyneer, lyjx, lyrq;
        private ImageView findserach, imgmessage;
        /**
         * IsConcern value from the last successful initData response. It is copied into findlv on
         * each card rebuild and sent as the "con" or "is" extra. The header follow taps change gz
         * but not this field.
         */
        private String coner = "";
        /**
         * Display width in pixels, read once in onCreateView before setview runs. Every grid size
         * calculation and the nearby placeholder depend on it, so it must be set before any
         * request is sent.
         */
        private double width;
        /**
         * Scalars copied from responses: neerid from initthree, name, img, uid, id and time from
         * initData, and jingname, nameuid and nametime from inittwo. The card rebuild and the
         * click extras read them, so each reflects the most recent successful parse of its own
         * request.
         */
        private String neerid = "", name = "", img = "", uid = "", id = "", time = "", jingname = "", jingimg = "", nameuid = "", nametime = "";
        /**
         * Comma-joined image ids: rqids from initfour, ids from initData and iids from inittwo.
         * Each is emptied before its loop, so a parse that throws mid-loop leaves a partial list.
         */
        private String rqids = "", ids = "", iids = "";
        /**
         * Becomes "1" once initData has built findlv and imglist. Nothing in this class sets it
         * back, so after the first successful parse the card rebuild runs whenever jinglv also
         * exists.
         */
        private String start = "";
        /**
         * Rows shown by FindAdapter. Only the card rebuild in the timer and in onRefresh fills it,
         * putting the album entry at index 0 and the photographer entry at index 1. The first
         * requests in setview add nothing to it, so it stays empty until the first rebuild.
         */
        private List<Findbean.DataBean> list = new ArrayList<>();
    /**
     * Photographer card. initData replaces it on each successful parse, and the rebuild refills it
     * from the scalar fields.
     */
    Findbean.DataBean findlv;
    /**
     * Album card, replaced by inittwo. The rebuild sets its IsConcern to empty, which makes the
     * adapter draw it as an album row without a follow button.
     */
    Findbean.DataBean jinglv;
    /**
     * Image lists converted from the album and photographer responses; the adapter reads
     * Image_url, Image_id and Image_scale from their entries.
     */
    List<Findbean.DataBean.ImageListBean> jinglist;
    List<Findbean.DataBean.ImageListBean> imglist;
   private UserImageListbean.DataBean.ImageListBean oneurl = new UserImageListbean.DataBean.ImageListBean();
    private GreatestHitsbean.DataBean.ImageListBean twourl = new GreatestHitsbean.DataBean.ImageListBean();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.find_fragment, container,false);
        findview = rootView;
        // Cached so the listeners and response handlers below need not call getActivity again.
        mContext = getActivity();

        WindowManager wm = (WindowManager) this.getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // getWidth on the default display gives the full screen width in pixels, for example 1080
        // on a 1080x1920 screen.
        width = wm.getDefaultDisplay().getWidth();
        // setview must run after width is set: it sizes the nearby placeholder and sends requests
        // whose handlers size grids from width.
        setview();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the chain posted by a previous onResume before a new runnable replaces the field.
        // Without this, the old chain would keep reposting itself alongside the new one. On the
        // first resume the field is still null.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                // type is set to "1" right before the test, so the guard below depends only on
                // start and jinglv.
                type = "1";
                if (type.equals("1")) {
                    // The rebuild uses fields saved by the previous round of responses. The
                    // requests sent afterwards in this run update those fields and the header, and
                    // their values reach the cards on the next tick or pull. findlv is non-null
                    // here because start only becomes "1" after initData assigns it.
                    if (start.equals("1") && jinglv != null) {
                        // Clearing first and inserting at fixed indexes keeps exactly two rows,
                        // album at 0 and photographer at 1, however many times this runs.
                        list.clear();
                        jinglv.setUser_name(jingname);
                        jinglv.setUser_image(jingimg);
                        jinglv.setPotographer_id(nameuid);
                        jinglv.setType("2");
                        jinglv.setImageList(jinglist);
                        jinglv.setUpdate_time(nametime);
                        // An empty IsConcern tells the adapter to draw this row as an album card:
                        // it shows the album icon and label and hides the follow button.
                        jinglv.setIsConcern("");
                        list.add(0, jinglv);
                        findlv.setUser_name(name);
                        findlv.setUser_image(img);
                        findlv.setPotographer_id(uid);
                        findlv.setType("1");
                        findlv.setImageList(imglist);
                        findlv.setUpdate_time(time);
                        findlv.setIsConcern(coner);
                        list.add(1, findlv);
                        findadapter.notifyDataSetChanged();
                    }
                }
                initData();
                inittwo();
                initfour();
                // The nearby grid is refreshed only after the user opted in with btnadd, which
                // stores a message count of 1.
                if (Utils.getMessagecount(mContext) == 1) {
                    initthree();
                }
                // Reposts itself, so the refresh repeats every 120000 ms (two minutes) until
                // onStop or the next onResume removes it.
                handler.postDelayed(this, 120000);
            }
        };
        // The first tick is delayed a full two minutes; the immediate load already happened in
        // setview.
        handler.postDelayed(runnable, 120000);

    }

    /**
     * onResume replaces this with a fresh instance each time. onStop and the next onResume remove
     * whatever instance it holds.
     */
    Runnable runnable;
    @Override
    public void onStop() {
        super.onStop();
        // Stops the repeating refresh while the fragment is stopped; onResume restarts it.
        handler.removeCallbacks(runnable);
    }

    /**
     * Created on the looper of the thread that constructs the fragment, so the refresh runnable
     * runs on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Looks up the list, the header and its views, attaches listeners and shows the nearby opt-in
     * state. It then sends the first round of requests and installs the adapter. Listeners read
     * fields at tap time, so a tap before the first responses carries the initial empty values.
     */
    private void setview() {
        lvfind = (XListView) findview.findViewById(R.id.lvfind);
        findserach = (ImageView) findview.findViewById(R.id.findserach);
        imgmessage = (ImageView) findview.findViewById(R.id.imgmessage);
            // The header is inflated against lvfind to get its layout params but not attached
            // (false); addHeaderView attaches it.
            View headview = LayoutInflater.from(mContext).inflate(R.layout.find_headview, lvfind, false);
            imgfind = (ImageView) headview.findViewById(R.id.imgfind);
            oneimgone = (ImageView) headview.findViewById(R.id.oneimgone);
            oneimgtwo = (ImageView) headview.findViewById(R.id.oneimgtwo);
            oneimgthree = (ImageView) headview.findViewById(R.id.oneimgthree);
            oneimgfour = (ImageView) headview.findViewById(R.id.oneimgfour);
            threeone = (ImageView) headview.findViewById(R.id.threeone);
            threetwo = (ImageView) headview.findViewById(R.id.threetwo);
            threethree = (ImageView) headview.findViewById(R.id.threethree);
            threefour = (ImageView) headview.findViewById(R.id.threefour);
            fourone = (ImageView) headview.findViewById(R.id.fourone);
            fourtwo = (ImageView) headview.findViewById(R.id.fourtwo);
            fourthree = (ImageView) headview.findViewById(R.id.fourthree);
            fourfour = (ImageView) headview.findViewById(R.id.fourfour);
            twoone = (ImageView) headview.findViewById(R.id.twoone);
            twotwo = (ImageView) headview.findViewById(R.id.twotwo);
            twothree = (ImageView) headview.findViewById(R.id.twothree);
            twofour = (ImageView) headview.findViewById(R.id.twofour);
            headone = (ImageView) headview.findViewById(R.id.headone);
            headtwo = (ImageView) headview.findViewById(R.id.headtwo);
            headthree = (ImageView) headview.findViewById(R.id.headthree);

            nameone = (TextView) headview.findViewById(R.id.nameone);
            tvone = (TextView) headview.findViewById(R.id.tvone);
            lyfind = (LinearLayout) headview.findViewById(R.id.lyfind);
            lyneer = (LinearLayout) headview.findViewById(R.id.lyneer);
            lyjx = (LinearLayout) headview.findViewById(R.id.lyjx);
            lyrq = (LinearLayout) headview.findViewById(R.id.lyrq);
            frlgz = (RelativeLayout) headview.findViewById(R.id.frlgz);
            ftvgz = (TextView) headview.findViewById(R.id.ftvgz);
            namethree = (TextView) headview.findViewById(R.id.namethree);
            fimggz = (ImageView) headview.findViewById(R.id.fimggz);
            tvadd = (TextView) headview.findViewById(R.id.tvadd);
            btnadd = (Button) headview.findViewById(R.id.btnadd);
            // Passing false for isSelectable keeps header taps from reaching the item click
            // listener, whose position arithmetic assumes data rows.
            lvfind.addHeaderView(headview, null, false);
            // Opt-in for nearby photos. The stored count of 1 makes onResume, onRefresh and
            // setview request the nearby grid. The initthree handler also checks it before drawing
            // the grid instead of the placeholder.
            btnadd.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                    // The opt-in is stored before requesting because the initthree handler reads
                    // the count again when the response arrives and would otherwise draw the
                    // placeholder.
                    Utils.saveMessagecount(mContext, 1);
                    btnadd.setVisibility(View.GONE);
                    tvadd.setText("附近的照片");
                    initthree();
                }
            });
            // A count of 1 means the user already opted in: the button is hidden and the label
            // switched at once, and the grid request is sent further down.
            if (Utils.getMessagecount(mContext) == 1) {
                btnadd.setVisibility(View.GONE);
                tvadd.setText("附近的照片");
            } else {
                // No string concatenation happens here: "".length() is the int 0, so the test is
                // count + 0 == 0, true only when the stored count is 0. Counts other than 0 and 1
                // leave the nearby views as inflated.
                if (Utils.getMessagecount(mContext) + "".length() == 0) {
                    twoone.setVisibility(View.VISIBLE);
                    twotwo.setVisibility(View.GONE);
                    twothree.setVisibility(View.GONE);
                    twofour.setVisibility(View.GONE);
                    ViewGroup.LayoutParams pone = twoone.getLayoutParams();
                    // The placeholder spans the full width in a 3:2 box; a width of 1080 gives
                    // 1080 by 720.
                    pone.height = (int) (width / 1.5);
                    pone.width = (int) width;
                    twoone.setLayoutParams(pone);
                    // Placeholder picture; the fallback branch in initthree loads the same one.
                    Picasso.with(mContext).load("http://api.photoshare.example/localhost.jpg").into(twoone);
                }
            }
        // Header follow toggle. The views switch before the server answers, and the Concern
        // response handlers never touch them. gz decides both the request type and the next look.
        frlgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // gz "1" sends Concern with type "1", switches to the icon on k_button and
                    // sets gz to "2". The other branch sends type "2" and returns to the text on
                    // kong_button. uid is the photographer id from the last initData response, or
                    // empty before it arrives.
                    if (gz.equals("1")) {
                        ftvgz.setVisibility(View.GONE);
                        fimggz.setVisibility(View.VISIBLE);
                        frlgz.setBackgroundResource(R.drawable.k_button);
                        Concern("1",uid);
                        gz = "2";
                    } else {
                        ftvgz.setText("关注");
                        frlgz.setBackgroundResource(R.drawable.kong_button);
                        ftvgz.setVisibility(View.VISIBLE);
                        fimggz.setVisibility(View.GONE);
                        Concern("2",uid);
                        gz = "1";
                    }
                }
            });
            // Section links open Findall_Activity with an empty "ids" and "ii" of "1". Each
            // section has its own "tittle": "3" here with the popular label, "2" for the album,
            // "6" for nearby and "1" for the photographer.
            lyrq.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid", "");
                    intent.putExtra("ids", "");
                    intent.putExtra("tt", "new");
                    intent.putExtra("ii", "1");
                    intent.putExtra("name", "人气照片");
                    intent.putExtra("tittle", "3");
                    startActivity(intent);
                }
            });
            // Album section; nameuid and jingname stay empty until inittwo succeeds.
            lyjx.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid", nameuid);
                    intent.putExtra("ids", "");
                    intent.putExtra("tt", "new");
                    intent.putExtra("ii", "1");
                    intent.putExtra("name", jingname);
                    intent.putExtra("tittle", "2");
                    startActivity(intent);
                }
            });
            // Nearby also passes the longitude and latitude held by Utils as "lng" and "lag".
            lyneer.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid", "");
                    intent.putExtra("ids", "");
                    intent.putExtra("ii", "1");
                    intent.putExtra("name", "附近的人");
                    intent.putExtra("tittle", "6");
                    intent.putExtra("lng", Utils.getlongitude(mContext));
                    intent.putExtra("lag", Utils.getLatitude(mContext));
                    intent.putExtra("tt", "new");
                    startActivity(intent);
                }
            });
            // The photographer section also forwards coner as "con".
            lyfind.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("ids", "");
                    intent.putExtra("ii", "1");
                    intent.putExtra("name", name);
                    intent.putExtra("tittle", "1");
                    intent.putExtra("con",coner);
                    intent.putExtra("tt", "new");
                    startActivity(intent);
                }
            });
            // Further down, setview replaces this listener with one that adds the album id and
            // name, since a View keeps only its last click listener.
            headthree.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                    intent = new Intent(mContext, Picture_Activity.class);
                    startActivity(intent);
                }
            });
        // Banner image at the top of the header.
        Picasso.with(mContext).load("http://api.photoshare.example/home.jpg").into(imgfind);
        // First round of requests. They share the Volley queue, and their handlers fill the grids
        // and fields in whatever order the responses return.
        initData();
            inittwo();
            initfour();
            if (Utils.getMessagecount(mContext) == 1) {
                initthree();
            }

            // The adapter is installed while list is still empty. The responses are delivered on
            // the main thread after this method returns, and they do not fill list.
            findadapter = new FindAdapter();
            lvfind.setAdapter(findadapter);
            // Pull-to-load is switched off and only pull-to-refresh is on.
            lvfind.setPullLoadEnable(false);
        lvfind.setPullRefreshEnable(true);
        lvfind.setXListViewListener(mListViewListener);
        findserach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Search_activity.class);
                startActivity(intent);
            }
        });
        imgmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Notice_Activity.class);
                startActivity(intent);
            }
        });

        // The photographer avatar opens their profile with uid and coner; both are empty until
        // initData succeeds.
        headone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Others_Ativity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("is", coner);
                startActivity(intent);
            }
        });
        // The four photographer image taps differ only in "ii", the 1-based position of the tapped
        // image within the comma-joined ids.
        oneimgone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("ids", ids);
                intent.putExtra("ii", "1");
                intent.putExtra("name", name);
                intent.putExtra("tittle", "1");
                intent.putExtra("con",coner);
                startActivity(intent);
            }
        });
        oneimgtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("ids", ids);
                intent.putExtra("ii", "2");
                intent.putExtra("name", name);
                intent.putExtra("tittle", "1");
                intent.putExtra("con",coner);
                startActivity(intent);
            }
        });
        oneimgthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("ids", ids);
                intent.putExtra("ii", "3");
                intent.putExtra("name", name);
                intent.putExtra("tittle", "1");
                intent.putExtra("con",coner);
                startActivity(intent);
            }
        });
        oneimgfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("ids", ids);
                intent.putExtra("ii", "4");
                intent.putExtra("name", name);
                intent.putExtra("tittle", "1");
                intent.putExtra("con",coner);
                startActivity(intent);
            }
        });
        // Album image taps mirror the photographer ones with nameuid, iids and jingname, and pass
        // no "con".
        threeone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", nameuid);
                intent.putExtra("ids", iids);
                intent.putExtra("ii", "1");
                intent.putExtra("name", jingname);
                intent.putExtra("tittle", "2");
                startActivity(intent);
            }
        });
        threetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", nameuid);
                intent.putExtra("ids", iids);
                intent.putExtra("ii", "2");
                intent.putExtra("name", jingname);
                intent.putExtra("tittle", "2");
                startActivity(intent);
            }
        });
        threethree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", nameuid);
                intent.putExtra("ids", iids);
                intent.putExtra("ii", "3");
                intent.putExtra("name", jingname);
                intent.putExtra("tittle", "2");
                startActivity(intent);
            }
        });
        threefour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", nameuid);
                intent.putExtra("ids", iids);
                intent.putExtra("ii", "4");
                intent.putExtra("name", jingname);
                intent.putExtra("tittle", "2");
                startActivity(intent);
            }
        });
        // Popular image taps pass an empty uid and the rqids list; "ii" again picks the tapped
        // slot.
        fourone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", rqids);
                intent.putExtra("ii", "1");
                intent.putExtra("name", "人气照片");
                intent.putExtra("tittle", "3");
                startActivity(intent);
            }
        });
        fourtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", rqids);
                intent.putExtra("ii", "2");
                intent.putExtra("name", "人气照片");
                intent.putExtra("tittle", "3");
                startActivity(intent);
            }
        });
        fourthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", rqids);
                intent.putExtra("ii", "3");
                intent.putExtra("name", "人气照片");
                intent.putExtra("tittle", "3");
                startActivity(intent);
            }
        });
        fourfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", rqids);
                intent.putExtra("ii", "4");
                intent.putExtra("name", "人气照片");
                intent.putExtra("tittle", "3");
                startActivity(intent);
            }
        });
        // This replaces the earlier headthree listener, so tapping opens Picture_Activity with the
        // album id and name.
        headthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Picture_Activity.class);
                intent.putExtra("id", nameuid);
                intent.putExtra("name", jingname);
                startActivity(intent);
            }
        });
        // Nearby image taps pass neerid. initthree sets it only for a four-image response, so in
        // other cases it keeps the earlier value or stays empty.
        twoone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", neerid);
                intent.putExtra("ii", "1");
                intent.putExtra("name", "附近的人");
                intent.putExtra("tittle", "6");
                intent.putExtra("lng", Utils.getlongitude(mContext));
                intent.putExtra("lag", Utils.getLatitude(mContext));
                startActivity(intent);
            }
        });
        twotwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", neerid);
                intent.putExtra("ii", "2");
                intent.putExtra("name", "附近的人");
                intent.putExtra("tittle", "6");
                intent.putExtra("lng", Utils.getlongitude(mContext));
                intent.putExtra("lag", Utils.getLatitude(mContext));
                startActivity(intent);
            }
        });
        twothree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", neerid);
                intent.putExtra("ii", "3");
                intent.putExtra("name", "附近的人");
                intent.putExtra("tittle", "6");
                intent.putExtra("lng", Utils.getlongitude(mContext));
                intent.putExtra("lag", Utils.getLatitude(mContext));
                startActivity(intent);
            }
        });
        twofour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(mContext, Findall_Activity.class);
                intent.putExtra("uid", "");
                intent.putExtra("ids", neerid);
                intent.putExtra("ii", "4");
                intent.putExtra("name", "附近的人");
                intent.putExtra("tittle", "6");
                intent.putExtra("lng", Utils.getlongitude(mContext));
                intent.putExtra("lag", Utils.getLatitude(mContext));
                startActivity(intent);
            }
        });
    // Item taps open the tapped card's photographer or album images, read straight from list.
    lvfind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            intent = new Intent(mContext, Findall_Activity.class);
            // Subtracting 2 turns the list-view position into an index in list. The offset must
            // equal the number of rows the XListView puts before the adapter rows, one of which is
            // the header added above. With the two cards, position 2 maps to the album at index 0
            // and position 3 to the photographer at index 1.
            intent.putExtra("uid", list.get(position - 2).getPotographer_id());
            intent.putExtra("ids", "");
            intent.putExtra("ii", "1");
            intent.putExtra("tt", "new");
            intent.putExtra("name", list.get(position - 2).getUser_name());
            intent.putExtra("tittle", "1");
            intent.putExtra("con",list.get(position - 2).getIsConcern());
            startActivity(intent);
        }
    });
    }

    /**
     * Pull-to-refresh handler. onRefresh waits one second, then rebuilds the two cards from saved
     * fields as the timer does. It sends fresh requests and stops the refresh indicator without
     * waiting for their responses.
     */
    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener(){
        @Override
        public void onRefresh() {
                // new Handler() binds to the thread calling onRefresh, which is the thread
                // dispatching the list's touch events.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same guard and order as the timer's rebuild: album at index 0 and
                        // photographer at 1, from fields left by the previous responses.
                        if (start.equals("1") && jinglv != null) {
                            list.clear();
                            jinglv.setUser_name(jingname);
                            jinglv.setUser_image(jingimg);
                            jinglv.setPotographer_id(nameuid);
                            jinglv.setType("2");
                            jinglv.setImageList(jinglist);
                            jinglv.setUpdate_time(nametime);
                            jinglv.setIsConcern("");
                            list.add(0, jinglv);
                            findlv.setUser_name(name);
                            findlv.setUser_image(img);
                            findlv.setPotographer_id(uid);
                            findlv.setType("1");
                            findlv.setImageList(imglist);
                            findlv.setUpdate_time(time);
                            findlv.setIsConcern(coner);
                            list.add(1, findlv);
                            findadapter.notifyDataSetChanged();
                        }
                        initData();
                        inittwo();
                        initfour();
                        if (Utils.getMessagecount(mContext) == 1) {
                            initthree();
                        }
                        // stopRefresh runs as soon as the requests are queued, so the indicator
                        // closes before any new data arrives.
                        lvfind.stopRefresh();
                    }
                }, 1000);
        }
        @Override
        public void onLoadMore() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pull-to-load is off in setview; if it is turned on, this only closes the
                    // refresh indicator after a second and loads nothing.
                    lvfind.stopRefresh();
                }
            }, 1000);
        }
    };

    //第一行数据

    private void initData() {
        // Fetches the photographer grid, whose card is labelled 特色摄影师. On result "1" it sets the
        // avatar, the follow state, the name and a comma-joined id list, and builds findlv and
        // imglist for the next rebuild. It then marks start and lays out two or four images.
        // Result "3" shows the server message in a dialog, other results toast it, and a network
        // failure toasts MyVolleyError's text.
        Class c = UserImageListbean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // The POST body comes from NetWorkStub.getuserImageList with the user id and token; the
        // album and popular requests build the same body.
        GsonPostRequest<UserImageListbean> postrequest = new GsonPostRequest<UserImageListbean>("https://api.photoshare.example/index.php/UserImageList", c
                , stub.getuserImageList(Utils.getUserId(mContext),
                Utils.getToken(mContext)),
                new Response.Listener<UserImageListbean>() {
                    @Override
                    public void onResponse(UserImageListbean response) {

                        try {
                            // The null and empty checks do not widen the match: only the exact
                            // string "1" enters this branch, and a null result falls through to
                            // the final else.
                            if ((response.getResult() != null) && (!response.getResult().equals("")) && response.getResult().equals("1")) {
                                    // The avatar is loaded only when the response sends a
                                    // non-empty URL, so otherwise headone keeps its current image.
                                    if (response.getData().getUser_image().length() > 0) {
                                        Picasso.with(
                                                mContext)
                                                .load(response.getData().getUser_image())
                                                .into(headone);
                                    }
                                    // IsConcern "1" shows the text label with gz "1"; any other
                                    // value shows the icon with gz "2". The next tap on frlgz then
                                    // sends a type equal to the current gz.
                                    if (response.getData().getIsConcern().equals("1")) {
                                        ftvgz.setText("关注");
                                        fimggz.setVisibility(View.GONE);
                                        frlgz.setBackgroundResource(R.drawable.kong_button);
                                        ftvgz.setVisibility(View.VISIBLE);
                                        gz = "1";
                                    } else {
                                        fimggz.setVisibility(View.VISIBLE);
                                        ftvgz.setVisibility(View.GONE);
                                        frlgz.setBackgroundResource(R.drawable.k_button);
                                        gz = "2";
                                    }
                                    // ids is emptied before the loop rebuilds it, so it never
                                    // mixes ids from two responses.
                                    ids = "";
                                    nameone.setText(response.getData().getUser_name());
                                    onename = response.getData().getUser_name();
                                    uid = response.getData().getPotographer_id();
                                    // An empty image list throws IndexOutOfBoundsException here.
                                    // The empty catch then ends the handler with nameone, onename,
                                    // uid and ids updated, but coner, findlv and start unchanged.
                                    id = response.getData().getImageList().get(0).getImage_id();
                                    coner = response.getData().getIsConcern();
                                    // A new findlv and imglist are created on every success, so a
                                    // rebuild copies the newest list instead of appending to the
                                    // old one.
                                    findlv = new Findbean.DataBean();
                                    imglist= new ArrayList<>();
                                    name=onename;
                                    img=response.getData().getUser_image();
                                    time=response.getData().getUpdate_time();
                                    for (UserImageListbean.DataBean.ImageListBean mm:response.getData().getImageList()) {
                                        // Joins ids with commas: images 12, 15 and 20 give
                                        // "12,15,20". The ternary leaves out the separator before
                                        // the first id.
                                        ids += (ids.length() == 0 ? "" : ",") + mm.getImage_id();
                                        Findbean.DataBean.ImageListBean ii=new Findbean.DataBean.ImageListBean();
                                        ii.setImage_url(mm.getImage_url());
                                        ii.setImage_id(mm.getImage_id());
                                        ii.setImage_scale(mm.getImage_scale());
                                        ii.setImage_src_url(mm.getImage_src_url());
                                        imglist.add(ii);
                                    }
                                    // Set only after findlv exists, which lets the rebuild's guard
                                    // skip a null check on findlv.
                                    start="1";

                                    // Only two and four images are laid out; one or three leave
                                    // the grid views as they were. Images 0 and 1 share the first
                                    // row, and 2 and 3 the second.
                                    if (response.getData().getImageList().size() == 1) {
                                    } else if (response.getData().getImageList().size() == 2) {
                                        oneimgone.setVisibility(View.VISIBLE);
                                        oneimgtwo.setVisibility(View.VISIBLE);
                                        oneimgthree.setVisibility(View.GONE);
                                        oneimgfour.setVisibility(View.GONE);
                                        // Double.valueOf throws on a non-numeric scale, and the
                                        // empty catch then ends the handler before any image
                                        // loads.
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        // Splits the row between two images in proportion to their
                                        // scales, treating a scale as width over height, so both
                                        // get height x/a. With width 1080, a 1.5 and b 0.75: x =
                                        // 1075 / 2.25 * 1.5 = 716.666…, rounded to 716.67, and y =
                                        // (int)(716.67 / 1.5) = 477.
                                        double x = (width - 5) / (a + b) * a;
                                        // Math.round(x * 100) / 100 keeps two decimals: 716.666…
                                        // becomes 71667 / 100 = 716.67.
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = oneimgone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) (x);
                                        oneimgone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = oneimgtwo.getLayoutParams();
                                        ptwo.height = y;
                                        // The second image takes the rest of the width less 10
                                        // pixels: 1080 - 716 - 10 = 354. At scale 0.75 that width
                                        // matches a height of 472, close to the shared 477.
                                        ptwo.width = (int) width - (int) (x)-10;
                                        oneimgtwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(oneimgone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(oneimgtwo);
                                    } else if (response.getData().getImageList().size() == 3) {

                                    } else if (response.getData().getImageList().size() == 4) {
                                        // Four images make two independent rows: the first from
                                        // scales 0 and 1, the second from 2 and 3, each with its
                                        // own height.
                                        oneimgone.setVisibility(View.VISIBLE);
                                        oneimgtwo.setVisibility(View.VISIBLE);
                                        oneimgthree.setVisibility(View.VISIBLE);
                                        oneimgfour.setVisibility(View.VISIBLE);
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        double x = (width - 5) / (a + b) * a;
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = oneimgone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) x;
                                        oneimgone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = oneimgtwo.getLayoutParams();
                                        ptwo.height = y;
                                        ptwo.width = (int) (width - (int) x-10);
                                        oneimgtwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(oneimgone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(oneimgtwo);
                                        // The second row repeats the calculation. With aa and bb
                                        // both 1.0 on width 1080: xx = 1075 / 2 = 537.5, yy = 537,
                                        // and the fourth image gets 1080 - 537 - 10 = 533.
                                        double aa = Double.valueOf(response.getData().getImageList().get(2).getImage_scale());
                                        double bb = Double.valueOf(response.getData().getImageList().get(3).getImage_scale());
                                        double xx = (width - 5) / (aa + bb) * aa;
                                        xx = (double) (Math.round(xx * 100)) / 100;
                                        int yy = (int) (xx / aa);
                                        ViewGroup.LayoutParams pthree = oneimgthree.getLayoutParams();
                                        pthree.height = yy;
                                        pthree.width = (int) xx;
                                        oneimgthree.setLayoutParams(pthree);
                                        ViewGroup.LayoutParams pfour = oneimgfour.getLayoutParams();
                                        pfour.height = yy;
                                        pfour.width = (int) (width - (int) xx-10);
                                        oneimgfour.setLayoutParams(pfour);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(2).getImage_url())
                                                .into(oneimgthree);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(3).getImage_url())
                                                .into(oneimgfour);
                                    }
                            } else if ("3".equals(response.getResult())) {
                                    // Result "3" shows the server message in a dialog through
                                    // Utils; every other non-success result toasts it.
                                    Utils.showDialog(response.getMsg(),
                                            mContext);

                            } else {
                                    Utils.toast(mContext,
                                            response.getMsg());
                            }
                        } catch (Exception ex) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // MyVolleyError turns the Volley error into a message that is toasted; the grid
                // and fields keep their previous content.
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,
                        (aMyVolleyError.getError(error)));
            }
        });

        // Adding the request sends it asynchronously. The method returns before the response, so
        // callers cannot count on the fields it sets being updated yet.
        mVollyQueue.add(postrequest);
    }










    //精选专辑图片

    private void inittwo() {
        // Fetches the album grid with the same body as initData. On success it stores Hit_id as
        // nameuid, the name in jingname and namethree, the update time and a comma-joined iids. It
        // builds a fresh jinglv and jinglist for the next rebuild, then lays out two or four
        // images as initData does.
        Class c = GreatestHitsbean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GreatestHitsbean> postrequest = new GsonPostRequest<GreatestHitsbean>("https://api.photoshare.example/index.php/GreatestHits", c
                , stub.getuserImageList(Utils.getUserId(mContext),
                Utils.getToken(mContext)),
                new Response.Listener<GreatestHitsbean>() {
                    @Override
                    public void onResponse(GreatestHitsbean response) {

                        try {
                            if ((response.getResult() != null) && (!response.getResult().equals("")) && response.getResult().equals("1")) {
                                    // jinglv is created before any response field is read, so once
                                    // this branch runs, the rebuild's jinglv != null test passes
                                    // even if the loop below throws.
                                    jinglv= new Findbean.DataBean();
                                    jinglist= new ArrayList<>();
                                    nameuid = response.getData().getHit_id();
                                    jingname = response.getData().getHit_name();
                                    namethree.setText(response.getData().getHit_name());
                                    nametime = response.getData().getUpdate_time();
                                    iids = "";
                                    // Copies url, id and scale into Findbean entries so the album
                                    // card can share FindAdapter's row type with the photographer
                                    // card.
                                    for (GreatestHitsbean.DataBean.ImageListBean mm:response.getData().getImageList()) {
                                        iids += (iids.length() == 0 ? "" : ",") + mm.getImage_id();
                                        Findbean.DataBean.ImageListBean ii=new Findbean.DataBean.ImageListBean();
                                        ii.setImage_url(mm.getImage_url());
                                        ii.setImage_id(mm.getImage_id());
                                        ii.setImage_scale(mm.getImage_scale());
                                        jinglist.add(ii);
                                    }


                                    // Same two-or-four-image layout as initData, applied to the
                                    // three* views.
                                    if (response.getData().getImageList().size() == 1) {
                                    } else if (response.getData().getImageList().size() == 2) {
                                        threeone.setVisibility(View.VISIBLE);
                                        threetwo.setVisibility(View.VISIBLE);
                                        threethree.setVisibility(View.GONE);
                                        threefour.setVisibility(View.GONE);
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        double x = (width - 5) / (a + b) * a;
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = threeone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) (x);
                                        threeone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = threetwo.getLayoutParams();
                                        ptwo.height = y;
                                        ptwo.width = (int) width - (int) (x)-10;
                                        threetwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(threeone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(threetwo);
                                    } else if (response.getData().getImageList().size() == 3) {

                                    } else if (response.getData().getImageList().size() == 4) {
                                        threeone.setVisibility(View.VISIBLE);
                                        threetwo.setVisibility(View.VISIBLE);
                                        threethree.setVisibility(View.VISIBLE);
                                        threefour.setVisibility(View.VISIBLE);
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        double x = (width - 5) / (a + b) * a;
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = threeone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) x;
                                        threeone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = threetwo.getLayoutParams();
                                        ptwo.height = y;
                                        ptwo.width = (int) (width - (int) x-10);
                                        threetwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(threeone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(threetwo);
                                        double aa = Double.valueOf(response.getData().getImageList().get(2).getImage_scale());
                                        double bb = Double.valueOf(response.getData().getImageList().get(3).getImage_scale());
                                        double xx = (width - 5) / (aa + bb) * aa;
                                        xx = (double) (Math.round(xx * 100)) / 100;
                                        int yy = (int) (xx / aa);
                                        ViewGroup.LayoutParams pthree = threethree.getLayoutParams();
                                        pthree.height = yy;
                                        pthree.width = (int) xx;
                                        threethree.setLayoutParams(pthree);
                                        ViewGroup.LayoutParams pfour = threefour.getLayoutParams();
                                        pfour.height = yy;
                                        pfour.width = (int) (width - (int) xx -10);
                                        threefour.setLayoutParams(pfour);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(2).getImage_url())
                                                .into(threethree);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(3).getImage_url())
                                                .into(threefour);
                                    }
                            } else if ("3".equals(response.getResult())) {
                                    Utils.showDialog(response.getMsg(),
                                            mContext);

                            } else {
                                    Utils.toast(mContext,
                                            response.getMsg());
                            }
                        } catch (Exception ex) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,
                        (aMyVolleyError.getError(error)));
            }
        });

        mVollyQueue.add(postrequest);
    }

    //人气照片
    private void initfour() {
        // Fetches the popular grid. Only the comma-joined rqids is kept for the tap handlers, and
        // no card is built from it. The layout follows initData on the four* views.
        Class c = PopularityImagesbean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<PopularityImagesbean> postrequest = new GsonPostRequest<PopularityImagesbean>("https://api.photoshare.example/index.php/PopularityImages", c
                , stub.getuserImageList(Utils.getUserId(mContext),
                Utils.getToken(mContext)),
                new Response.Listener<PopularityImagesbean>() {
                    @Override
                    public void onResponse(PopularityImagesbean response) {

                        try {
                            if ((response.getResult() != null) && (!response.getResult().equals("")) && response.getResult().equals("1")) {
                                    // rqids is rebuilt from scratch on each success; ids 4 and 6
                                    // give "4,6".
                                    rqids = "";
                                    for (PopularityImagesbean.DataBean.ImageListBean mm:response.getData().getImageList()) {
                                        rqids += (rqids.length() == 0 ? "" : ",") + mm.getImage_id();
                                    }

                                    if (response.getData().getImageList().size() == 1) {
                                    } else if (response.getData().getImageList().size() == 2) {
                                        fourone.setVisibility(View.VISIBLE);
                                        fourtwo.setVisibility(View.VISIBLE);
                                        fourthree.setVisibility(View.GONE);
                                        fourfour.setVisibility(View.GONE);
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        double x = (width - 5) / (a + b) * a;
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = fourone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) (x);
                                        fourone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = fourtwo.getLayoutParams();
                                        ptwo.height = y;
                                        ptwo.width = (int) width - (int) (x)-10;
                                        fourtwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(fourone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(fourtwo);
                                    } else if (response.getData().getImageList().size() == 3) {

                                    } else if (response.getData().getImageList().size() == 4) {
                                        fourone.setVisibility(View.VISIBLE);
                                        fourtwo.setVisibility(View.VISIBLE);
                                        fourthree.setVisibility(View.VISIBLE);
                                        fourfour.setVisibility(View.VISIBLE);
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        double x = (width - 5) / (a + b) * a;
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = fourone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) x;
                                        fourone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = fourtwo.getLayoutParams();
                                        ptwo.height = y;
                                        ptwo.width = (int) (width - (int) x-10);
                                        fourtwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(fourone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(fourtwo);
                                        double aa = Double.valueOf(response.getData().getImageList().get(2).getImage_scale());
                                        double bb = Double.valueOf(response.getData().getImageList().get(3).getImage_scale());
                                        double xx = (width - 5) / (aa + bb) * aa;
                                        xx = (double) (Math.round(xx * 100)) / 100;
                                        int yy = (int) (xx / aa);
                                        ViewGroup.LayoutParams pthree = fourthree.getLayoutParams();
                                        pthree.height = yy;
                                        pthree.width = (int) xx;
                                        fourthree.setLayoutParams(pthree);
                                        ViewGroup.LayoutParams pfour = fourfour.getLayoutParams();
                                        pfour.height = yy;
                                        pfour.width = (int) (width - (int) xx -10);
                                        fourfour.setLayoutParams(pfour);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(2).getImage_url())
                                                .into(fourthree);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(3).getImage_url())
                                                .into(fourfour);
                                    }
                            } else if ("3".equals(response.getResult())) {
                                    Utils.showDialog(response.getMsg(),
                                            mContext);

                            } else {
                                    Utils.toast(mContext,
                                            response.getMsg());
                            }
                        } catch (Exception ex) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,
                        (aMyVolleyError.getError(error)));
            }
        });

        mVollyQueue.add(postrequest);
    }
    //附近的图片
    private void initthree() {
        // Fetches the nearby grid using the longitude and latitude held by Utils. It is called
        // only when the stored count is 1 or right after btnadd stores it, and the handler checks
        // the count again when the response arrives.
        Class c = NearImageListbean.class;
        NetWorkStub stub = new NetWorkBuilder();
        // getNearImageList adds the location to the user id and token.
        GsonPostRequest<NearImageListbean> postrequest = new GsonPostRequest<NearImageListbean>("https://api.photoshare.example/index.php/NearImageList", c
                , stub.getNearImageList(Utils.getUserId(mContext),
                Utils.getToken(mContext),Utils.getlongitude(mContext),
                Utils.getLatitude(mContext)),
                new Response.Listener<NearImageListbean>() {
                    @Override
                    public void onResponse(NearImageListbean response) {

                        try {
                            if ((response.getResult() != null) && (!response.getResult().equals("")) && response.getResult().equals("1")) {
                                    // If the count is no longer 1 when the response arrives, the
                                    // else branch below shows the placeholder instead of the grid.
                                    if (Utils.getMessagecount(mContext)==1) {
                                    if (response.getData().getImageList().size() == 1) {

                                    } else if (response.getData().getImageList().size() == 2) {
                                        twoone.setVisibility(View.VISIBLE);
                                        twotwo.setVisibility(View.VISIBLE);
                                        twothree.setVisibility(View.GONE);
                                        twofour.setVisibility(View.GONE);
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        double x = (width - 5) / (a + b) * a;
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = twoone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) (x);
                                        twoone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = twotwo.getLayoutParams();
                                        ptwo.height = y;
                                        ptwo.width = (int) width - (int) (x)-10;
                                        twotwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(twoone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(twotwo);
                                    } else if (response.getData().getImageList().size() == 3) {

                                    } else if (response.getData().getImageList().size() == 4) {
                                        // neerid is set only for exactly four images, as their ids
                                        // joined with commas, for example "1,2,3,4". For two
                                        // images it keeps its earlier value.
                                        neerid = response.getData().getImageList().get(0).getImage_id() + "," + response.getData().getImageList().get(1).getImage_id() + "," +
                                                response.getData().getImageList().get(2).getImage_id() + "," + response.getData().getImageList().get(3).getImage_id();
                                        twoone.setVisibility(View.VISIBLE);
                                        twotwo.setVisibility(View.VISIBLE);
                                        twothree.setVisibility(View.VISIBLE);
                                        twofour.setVisibility(View.VISIBLE);
                                        double a = Double.valueOf(response.getData().getImageList().get(0).getImage_scale());
                                        double b = Double.valueOf(response.getData().getImageList().get(1).getImage_scale());
                                        double x = (width - 5) / (a + b) * a;
                                        x = (double) (Math.round(x * 100)) / 100;
                                        int y = (int) (x / a);
                                        ViewGroup.LayoutParams pone = twoone.getLayoutParams();
                                        pone.height = y;
                                        pone.width = (int) x;
                                        twoone.setLayoutParams(pone);
                                        ViewGroup.LayoutParams ptwo = twotwo.getLayoutParams();
                                        ptwo.height = y;
                                        ptwo.width = (int) (width - (int) x-10);
                                        twotwo.setLayoutParams(ptwo);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(0).getImage_url())
                                                .into(twoone);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(1).getImage_url())
                                                .into(twotwo);
                                        double aa = Double.valueOf(response.getData().getImageList().get(2).getImage_scale());
                                        double bb = Double.valueOf(response.getData().getImageList().get(3).getImage_scale());
                                        double xx = (width - 5) / (aa + bb) * aa;
                                        xx = (double) (Math.round(xx * 100)) / 100;
                                        int yy = (int) (xx / aa);
                                        ViewGroup.LayoutParams pthree = twothree.getLayoutParams();
                                        pthree.height = yy;
                                        pthree.width = (int) xx;
                                        twothree.setLayoutParams(pthree);
                                        ViewGroup.LayoutParams pfour = twofour.getLayoutParams();
                                        pfour.height = yy;
                                        pfour.width = (int) (width - (int) xx -10);
                                        twofour.setLayoutParams(pfour);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(2).getImage_url())
                                                .into(twothree);
                                        Picasso.with(mContext)
                                                .load(response.getData().getImageList().get(3).getImage_url())
                                                .into(twofour);
                                    }
                                    }else {
                                        // Placeholder: one full-width view in a 3:2 box with the
                                        // other three hidden, matching setview's state before the
                                        // user opts in.
                                        twoone.setVisibility(View.VISIBLE);
                                        twotwo.setVisibility(View.GONE);
                                        twothree.setVisibility(View.GONE);
                                        twofour.setVisibility(View.GONE);
                                        ViewGroup.LayoutParams pone = twoone.getLayoutParams();
                                        pone.height = (int) (width / 1.5);
                                        pone.width = (int) width;
                                        twoone.setLayoutParams(pone);
                                        Picasso.with(mContext).load("http://api.photoshare.example/localhost.jpg").into(twoone);
                                    }
                            } else if ("3".equals(response.getResult())) {
                                    Utils.showDialog(response.getMsg(),
                                            mContext);

                            } else {
                                    Utils.toast(mContext,
                                            response.getMsg());
                            }
                        } catch (Exception ex) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,
                        (aMyVolleyError.getError(error)));
            }
        });

        mVollyQueue.add(postrequest);
    }

//关注
    private void Concern(String type,String id) {
        // Sends a follow change for the user id in id, with type "1" or "2" as chosen by the
        // header and card toggles. The response dismisses the progress dialog through Utils and
        // reports non-success results. The toggled views are neither updated nor reverted here.
        Class c = GetBaseBean.class;
        NetWorkStub stub = new NetWorkBuilder();
        GsonPostRequest<GetBaseBean> postrequest = new GsonPostRequest<GetBaseBean>("https://api.photoshare.example/index.php/Concern", c
                , stub.getConcern(Utils.getUserId(mContext),
                Utils.getToken(mContext),type, id),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {

                        try {
                            // Each result branch and the error listener call stopProgressDialog.
                            // An exception thrown before the call in the handler skips it.
                            if ((response.getResult() != null) && (!response.getResult().equals("")) && response.getResult().equals("1")) {
                                    Utils.stopProgressDialog();

                            } else if ("3".equals(response.getResult())) {
                                    Utils.stopProgressDialog();
                                    Utils.showDialog(response.getMsg(),
                                            mContext);

                            } else {
                                    Utils.stopProgressDialog();
                                    Utils.toast(mContext,
                                            response.getMsg());
                            }
                        } catch (Exception ex) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors also dismiss the dialog before toasting MyVolleyError's message.
                Utils.stopProgressDialog();
                MyVolleyError aMyVolleyError = new MyVolleyError();
                Utils.toast(mContext,
                        (aMyVolleyError.getError(error)));
            }
        });

        mVollyQueue.add(postrequest);
    }

       //适配器
    class FindAdapter extends BaseAdapter {
        /**
         * Adapter over list. Rows with an empty IsConcern draw as album cards, others as
         * photographer cards with a follow button, and four-image rows get the same two-row layout
         * as the header grids.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the index itself rather than the element; the item click listener reads list
         * directly and does not call getItem.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        /**
         * Row ids are plain positions, so they refer to a different entry whenever the rebuild
         * reorders list.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            // Rows are recycled: a reused view keeps its holder in the tag, so listeners, texts
            // and the follow button state are set again on every call.
            if (view == null) {
                // Inflating with a null parent means the root's layout_ attributes from find_item
                // are not applied; the holder caches the child lookups for reuse.
                view = getLayoutInflater(getArguments()).inflate(R.layout.find_item, null);
                holder = new ViewHolder();
                holder.findhead = (ImageView) view.findViewById(R.id.ahead);
                holder.findone = (ImageView) view.findViewById(R.id.findone);
                holder.findtwo = (ImageView) view.findViewById(R.id.findtwo);
                holder.findthree = (ImageView) view.findViewById(R.id.findthree);
                holder.findfour = (ImageView) view.findViewById(R.id.findfour);
                holder.imggz = (ImageView) view.findViewById(R.id.imggz);
                holder.btnfind = (RelativeLayout) view.findViewById(R.id.btnfind);
                holder.findname = (TextView) view.findViewById(R.id.findname);
                holder.findtype = (TextView) view.findViewById(R.id.findtype);
                holder.findtime = (TextView) view.findViewById(R.id.findtime);
                holder.tvgz = (TextView) view.findViewById(R.id.tvgz);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.findname.setText(list.get(position).getUser_name());
            // Update_time goes through Utils.getStandardDate before display.
            holder.findtime.setText(Utils.getStandardDate(list.get(position).getUpdate_time()));
            // An empty IsConcern is the album marker set by the rebuild. The head then shows the
            // zj drawable and opens Picture_Activity with the album id and name.
            if(list.get(position).getIsConcern().length()==0){
                holder.findhead.setImageResource(R.drawable.zj);
                holder.findtype.setText("精选专辑");
                holder.findhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        intent = new Intent(mContext, Picture_Activity.class);
                        intent.putExtra("id", list.get(position).getPotographer_id());
                        intent.putExtra("name", list.get(position).getUser_name());
                        startActivity(intent);
                    }
                });
            }else  {
                // Photographer rows load the avatar only for a non-empty URL, and the head opens
                // Others_Ativity with the id and follow state.
                if (list.get(position).getUser_image().length() > 0) {
                    Picasso.with(mContext).load(list.get(position).getUser_image()).into(holder.findhead);

                }
                holder.findtype.setText("特色摄影师");
                holder.findhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(mContext, Others_Ativity.class);
                        intent.putExtra("uid", list.get(position).getPotographer_id());
                        intent.putExtra("is",list.get(position).getIsConcern());
                        startActivity(intent);
                    }
                });
            }
            // A final copy so the anonymous click listener below can reach the holder.
            final ViewHolder finalHolder = holder;
            finalHolder.btnfind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                // The tap flips the row's stored IsConcern first, so a later getView draws the new
                // state. "1" sends Concern type "1" and becomes "2" with the icon; "2" sends type
                // "2" and becomes "1" with the text. Other values do nothing. Since position is
                // captured, the tap reads list at tap time.
                if(list.get(position).getIsConcern().equals("1")) {
                    list.get(position).setIsConcern("2");
                    Concern("1",list.get(position).getPotographer_id());
                        finalHolder.tvgz.setVisibility(View.GONE);
                        finalHolder.imggz.setVisibility(View.VISIBLE);
                        finalHolder.btnfind.setBackgroundResource(R.drawable.k_button);
                    }else if(list.get(position).getIsConcern().equals("2")) {
                    list.get(position).setIsConcern("1");
                        finalHolder.tvgz.setVisibility(View.VISIBLE);
                        finalHolder.imggz.setVisibility(View.GONE);
                        finalHolder.btnfind.setBackgroundResource(R.drawable.kong_button);
                        Concern("2",list.get(position).getPotographer_id());
                    finalHolder.tvgz.setText("关注");
                }
                }
            });
                // Album rows hide the follow button. "2" draws the icon on k_button; "1" and any
                // other non-empty value draw the text on kong_button.
                if(list.get(position).getIsConcern().length()==0){
                    holder.btnfind.setVisibility(View.GONE);
                }else{
                    holder.btnfind.setVisibility(View.VISIBLE);
                    if(list.get(position).getIsConcern().equals("2")) {
                        holder.tvgz.setVisibility(View.GONE);
                        holder.btnfind.setBackgroundResource(R.drawable.k_button);
                        holder.imggz.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvgz.setText("关注");
                        holder.tvgz.setVisibility(View.VISIBLE);
                        holder.btnfind.setBackgroundResource(R.drawable.kong_button);
                        holder.imggz.setVisibility(View.GONE);
                    }
                }
            // Joined ids for this row: images 3, 8 and 11 give "3,8,11". ddd is the final copy the
            // image listeners capture.
            String joined = "";
            for (Findbean.DataBean.ImageListBean mm : list.get(position).getImageList()) {
                joined += (joined.length() == 0 ? "" : ",") + mm.getImage_id();
            }
            final String ddd = joined;
            // Image taps open Findall_Activity at slot "ii" 1 to 4 with the row's ids; only the
            // first slot also passes "con".
            holder.findone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid",list.get(position).getPotographer_id());
                    intent.putExtra("ids", ddd);
                    intent.putExtra("ii", "1");
                    intent.putExtra("name", list.get(position).getUser_name());
                    intent.putExtra("tittle", "1");
                    intent.putExtra("con",list.get(position).getIsConcern());
                    startActivity(intent);
                }
            });
            holder.findtwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid", list.get(position).getPotographer_id());
                    intent.putExtra("ids", ddd);
                    intent.putExtra("ii", "2");
                    intent.putExtra("name", list.get(position).getUser_name());
                    intent.putExtra("tittle", "1");
                    startActivity(intent);
                }
            });
            holder.findthree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid",list.get(position).getPotographer_id());
                    intent.putExtra("ids", ddd);
                    intent.putExtra("ii", "3");
                    intent.putExtra("name", list.get(position).getUser_name());
                    intent.putExtra("tittle", "1");
                    startActivity(intent);
                }
            });
            holder.findfour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Findall_Activity.class);
                    intent.putExtra("uid",list.get(position).getPotographer_id());
                    intent.putExtra("ids", ddd);
                    intent.putExtra("ii", "4");
                    intent.putExtra("name",list.get(position).getUser_name());
                    intent.putExtra("tittle", "1");
                    startActivity(intent);
                }
            });
            // As in the header grids, only a four-image row is sized and loaded here; sizes 1 to 3
            // leave the image views as inflated or as a recycled row left them.
            if (list.get(position).getImageList().size() == 1) {

            } else if (list.get(position).getImageList().size() == 2) {

            } else if (list.get(position).getImageList().size() == 3) {

            } else if (list.get(position).getImageList().size() == 4) {
                holder.findone.setVisibility(View.VISIBLE);
                holder.findtwo.setVisibility(View.VISIBLE);
                holder.findthree.setVisibility(View.VISIBLE);
                holder.findfour.setVisibility(View.VISIBLE);
                // Scales are read on every bind, so a recycled view gets sizes for its current
                // row. With width 720, a 1.0 and b 2.0: x = 715 / 3 = 238.33 and y = 238, and the
                // second image is 720 - 238 - 10 = 472 wide.
                double a = Double.valueOf(list.get(position).getImageList().get(0).getImage_scale());
                double b = Double.valueOf(list.get(position).getImageList().get(1).getImage_scale());
                double x = (width - 5) / (a + b) * a;
                x = (double) (Math.round(x * 100)) / 100;
                int y = (int) (x / a);
                ViewGroup.LayoutParams pone = holder.findone.getLayoutParams();
                pone.height = y;
                pone.width = (int) x;
                holder.findone.setLayoutParams(pone);
                ViewGroup.LayoutParams ptwo = holder.findtwo.getLayoutParams();
                ptwo.height = y;
                ptwo.width = (int) (width - (int) x-10);
                holder.findtwo.setLayoutParams(ptwo);
                Picasso.with(mContext)
                        .load(list.get(position).getImageList().get(0).getImage_url())
                        .into(holder.findone);
                Picasso.with(mContext)
                        .load(list.get(position).getImageList().get(1).getImage_url())
                        .into(holder.findtwo);
                double aa = Double.valueOf(list.get(position).getImageList().get(2).getImage_scale());
                double bb = Double.valueOf(list.get(position).getImageList().get(3).getImage_scale());
                double xx = (width - 5) / (aa + bb) * aa;
                xx = (double) (Math.round(xx * 100)) / 100;
                int yy = (int) (xx / aa);
                ViewGroup.LayoutParams pthree = holder.findthree.getLayoutParams();
                pthree.height = yy;
                pthree.width = (int) xx;
                holder.findthree.setLayoutParams(pthree);
                ViewGroup.LayoutParams pfour = holder.findfour.getLayoutParams();
                pfour.height = yy;
                pfour.width = (int) (width - (int) xx-10);
                holder.findfour.setLayoutParams(pfour);
                Picasso.with(mContext)
                        .load(list.get(position).getImageList().get(2).getImage_url())
                        .into(holder.findthree);
                Picasso.with(mContext)
                        .load(list.get(position).getImageList().get(3).getImage_url())
                        .into(holder.findfour);
            }
            return view;
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView findhead;
            private ImageView findone, findtwo, findthree, findfour;
            private TextView findname, findtype, findtime;
            private RelativeLayout btnfind;
            private ImageView imggz;
            private TextView tvgz;
        }
    }

}
