/*
 * Shows the details of one place passed as a PoiItem in the "pitem" extra: its name, distance from
 * the user, type, photo, address and phone, plus a fixed map with a pin and its favourite state.
 * onCreate runs in order: the MapView's onCreate, then initView (find views, get the map and lock
 * it, hide sharing when it is off), then initData (fill the fields and place the pin), then
 * initEvent (attach the actions). The actions are dialling a chosen number, route guidance from
 * the current location, toggling the favourite, sharing through the Umeng share board, and walking
 * navigation. Lifecycle calls are passed on to the MapView, and Umeng is released and given
 * activity results.
 */
package com.dk.qingdaobus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.ToastUtils;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.FavoritePlace;
import com.dk.qingdaobus.tools.MapHelper;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.NavigateUtil;
import com.dk.qingdaobus.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.text.DecimalFormat;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 地点详情页面
 */
public class POIDetailsActivity extends BaseActivity implements View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    private LayoutInflater mInflater;
    /**
     * Set to this when the instance is built; dialogs, resource lookups and the share action use
     * it.
     */
    private Context mContext = this;
    /**
     * Filled in initData from the Intent. It stays null when no "pitem" extra is present, and
     * initData then fills no fields.
     */
    private PoiItem mPoiItem = null;
    private ImageView iv_left;
    private LinearLayout ly_poiaddress;
    private LinearLayout ly_addfavorite;
    private LinearLayout ly_share;
    private LinearLayout ly_root;
    private LinearLayout ly_goto;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_type;
    private TextView tv_poiaddress;
    private TextView tv_poiphone;
    private ImageView img_preview;
    private ImageView img_favorite;
    private ImageView img_walk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_details);
        mInflater = this.getLayoutInflater();
        mapView = (MapView) findViewById(R.id.map); //显示地图
        mapView.onCreate(savedInstanceState);
        // initView must come first, since initData writes to aMap and the views it sets up, and
        // initEvent attaches listeners to those views.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow uses this listener; the other views get their own lambdas in
        // initEvent.
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        tv_poiphone.setOnClickListener(v -> {
            // The phone field can hold several numbers separated by ";". For example,
            // "0532-1;0532-2" lists two entries, and picking one opens the dialer with "tel:" plus
            // that number. With an empty phone field the tap does nothing.
            if (!TextUtils.isEmpty(mPoiItem.getTel())) {
                final String[] tels = mPoiItem.getTel().split(";");
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("拨打商户电话")
                        .setItems(tels, (dialogInterface, index) ->
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tels[index]))));
                dialog.create().show();
            }
        });

        // The route starts from LocationUtil's current coordinates, labelled "当前位置", and ends at
        // the place's title and coordinates.
        ly_goto.setOnClickListener(v ->
                RouteGuideListActivity.start(
                        mContext,
                        "当前位置",
                        new LatLng(
                                LocationUtil.getInstance().getLatitude(),
                                LocationUtil.getInstance().getLongitude()
                        ),
                        mPoiItem.getTitle(),
                        new LatLng(
                                mPoiItem.getLatLonPoint().getLatitude(),
                                mPoiItem.getLatLonPoint().getLongitude()
                        )
                )
        );

        ly_addfavorite.setOnClickListener(v -> {
            // Afterwards loadFavoriteStatus reads the stored state again, so the icon shows
            // whatever triggerFavorite left.
            FavoritePlace.triggerFavorite(
                    mPoiItem.getTitle(),
                    mPoiItem.getLatLonPoint().getLatitude(),
                    mPoiItem.getLatLonPoint().getLongitude());
            loadFavoriteStatus();
        });

        ly_share.setOnClickListener(view -> share());

        img_walk.setOnClickListener(view -> {
            // Walking navigation runs only when a place was passed; it goes from the current
            // LatLng to the place.
            if (mPoiItem != null) {
                NavigateUtil.callNavi(this,
                        LocationUtil.getInstance().getLatLng(), "当前位置",
                        new LatLng(
                                mPoiItem.getLatLonPoint().getLatitude(),
                                mPoiItem.getLatLonPoint().getLongitude()
                        ),
                        mPoiItem.getTitle(), NavigateUtil.NAVI_TYPE_WALK);
            }
        });
    }

    private void initData() {
        tv_title.setText("地点详情");
        mPoiItem = getIntent().getParcelableExtra("pitem"); //获取地点
        if (mPoiItem != null) {
            tv_name.setText(mPoiItem.getTitle());
            // From the user's position, as the place lists show it.
            int distance = (int) MapHelper.GetDistance(mPoiItem.getLatLonPoint().getLatitude(), mPoiItem.getLatLonPoint().getLongitude(),
                    LocationUtil.getInstance().getLatitude(), LocationUtil.getInstance().getLongitude());
            String disText = "";
            if (distance > 1000) {
                disText = new DecimalFormat("#.0").format(distance * 1.0 / 1000) + "公里";
            } else {
                disText = String.valueOf(distance) + "米";
            }
            // The snippet and the distance share one line, separated by a space.
            tv_desc.setText(String.format("%s %s", mPoiItem.getSnippet(), disText));
            // Only the last ";" segment of the type is shown: "A;B;C" shows "C". A string with no
            // ";" shows whole.
            String[] types = mPoiItem.getTypeDes().split(";");
            tv_type.setText(types[types.length - 1]);

            //地点图片
            if (mPoiItem.getPhotos().size() > 0) {
                try {
                    ImageOptions options = new ImageOptions.Builder()
                            .setLoadingDrawableId(R.drawable.img_default)
                            .setFailureDrawableId(R.drawable.img_default)
                            .setCircular(false)
                            .setIgnoreGif(false).build();
                    x.image().bind(img_preview, mPoiItem.getPhotos().get(0).getUrl(), options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //地点地址
            String adName = "";
            // The address is the area name, a space, then the snippet. Either part is left out
            // when empty, and both empty give "".
            if (!TextUtils.isEmpty(mPoiItem.getAdName())) {
                adName = mPoiItem.getAdName() + " ";
            }
            if (!TextUtils.isEmpty(mPoiItem.getSnippet())) {
                adName = adName + mPoiItem.getSnippet();
            }
            tv_poiaddress.setText(adName);

            //地点电话
            tv_poiphone.setText(mPoiItem.getTel());

            //在地图上标记地点
            LatLng mapPosition = new LatLng(mPoiItem.getLatLonPoint().getLatitude(), mPoiItem.getLatLonPoint().getLongitude());
            // Gestures are off, so this camera position at zoom 17 is the only view the user gets.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPosition, 17));
            // Anchor (0.5, 1) puts the pin's tip, its bottom centre, on the coordinate.
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                    .position(mapPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pin_36px)));
            // Sets the favourite icon to match the stored state when the screen opens.
            loadFavoriteStatus();
        }
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ly_poiaddress = (LinearLayout) findViewById(R.id.ly_poiaddress);
        ly_addfavorite = (LinearLayout) findViewById(R.id.ly_addfavorite);
        ly_goto = (LinearLayout) findViewById(R.id.ly_goto);
        ly_share = (LinearLayout) findViewById(R.id.ly_share);
        ly_root = (LinearLayout) findViewById(R.id.ly_root);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_poiaddress = (TextView) findViewById(R.id.tv_poiaddress);
        tv_poiphone = (TextView) findViewById(R.id.tv_poiphone);
        img_preview = (ImageView) findViewById(R.id.img_preview);
        img_favorite = (ImageView) findViewById(R.id.img_favorite);
        img_walk = (ImageView) findViewById(R.id.img_walk);
        // The map is fetched and set up once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            // 设置地图属性
            setMap();
        }
        // Sharing is hidden when there is no share URL or when MyConstants turns position sharing
        // off.
        if (TextUtils.isEmpty(MyConstants.AppShareUrl) || !MyConstants.POSITION_SHARE_SHOW) {
            ly_share.setVisibility(View.GONE);
        }
    }

    private void setMap() {
        // With the location button, zoom controls and every gesture off, the map is a static
        // picture of the place.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(false);
    }

    private void loadFavoriteStatus() {
        // The favourite state is matched on the place's title together with its latitude and
        // longitude.
        if (FavoritePlace.isFavorite(
                mPoiItem.getTitle(),
                mPoiItem.getLatLonPoint().getLatitude(),
                mPoiItem.getLatLonPoint().getLongitude()))
            img_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.favorite_place_selected));
        else
            img_favorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.poi_favorite));
    }

    private void share() {
        String shareUrl = MyConstants.AppShareUrl;
        // With no URL the share only shows a toast and opens no board.
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.showLong("正在开发中！");
            return;
        }
        String shareTitle = mPoiItem.getTitle();
        String shareDescription = mPoiItem.getAdName();
        UMImage thumb = null;
        // The first photo's URL is used as the thumbnail when there is one; otherwise the launcher
        // icon bitmap is used.
        if (mPoiItem.getPhotos() != null && mPoiItem.getPhotos().size() > 0) {
            String image = mPoiItem.getPhotos().get(0).getUrl();
            thumb = new UMImage(this, image);
        }
        if (thumb == null) {
            thumb = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareDescription);//描述
        web.setThumb(thumb);  //缩略图
        // The cast works because mContext is this activity. The board offers only WeChat and
        // WeChat Moments.
        ShareAction shareAction = new ShareAction((Activity) mContext)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener);
        shareAction.withMedia(web);
        ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        shareAction.open(shareBoardConfig);
    }

    /**
     * Only errors and cancels give the user feedback; the start and result callbacks do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is added to the failure toast.
            ToastUtil.longToast("分享失败！" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.longToast("分享已取消！");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the Umeng share resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other apps go on to UMShareAPI so the share SDK can finish its flow and
        // reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
