/*
 * Hosts the shop's mobile site in two WebViews on one screen with a bottom tab bar. The main view
 * serves the tab pages, while scan results and product-detail links followed from the main view
 * open in a second, temporary view that has its own back arrow and is blanked whenever the main
 * view is shown again. currentWebView tracks which view is showing, and key handling, scanning and
 * result loading all target it. A JavaScript bridge on both views lets pages on the service host
 * start barcode scanning, update the cart badge, start payment and read the app version and
 * location. Payment results come back through EventBus, and page file inputs are answered from the
 * camera or gallery through onActivityResult.
 */
package com.bratalin.xinyulou;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratalin.xinyulou.utils.CheckUpdadte;
import com.bratalin.xinyulou.utils.WXPay;
import com.bratalin.xinyulou.utils.WXPayBackMessage;
import com.bratalin.xinyulou.wxapi.WXPayEntryActivity;
import com.bradavex.capture.CaptureActivity;
import com.bradavex.tools.BaseActivity;
import com.bradavex.tools.utils.Util;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 主界面
 */

@SuppressLint({"setJavaScriptEnabled", "JavascriptInterface"})
public class MainActivity extends BaseActivity implements LocationListener {

    // Pull-to-refresh wrappers paired with the two views: this one is shown and hidden together
    // with mainWebView, the next with tempWebView, and each one's refresh reloads only its own
    // view.
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRefreshLayout mTempRefreshLayout;
    // currentWebView is always mainWebView or tempWebView and is set only by showMainWeb and
    // showTempWeb; scan results, the back key and isMainWebShowing read it.
    private WebView mainWebView, tempWebView, currentWebView;
    private ImageView ivBack;
    // selectedView is the tab whose icon is in its selected state; onCreate starts it at btIndex
    // to match the first page loaded.
    private ImageView btIndex, btWeiXin, btContactUs, btShoppingCart, btMine, selectedView;

    private TextView tvShoppingCartSize;

    // Every page URL here is built by appending a relative path to this value, so it must end with
    // a slash; isServiceOrigin compares only its host.
    private String serviceURL = "http://m.shop.example/";
    // 点击事件监听器
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any tab first returns to the main view, which also blanks the temporary view, and
            // stops a load still in progress so that the tab's page replaces it.
            showMainWeb();
            mainWebView.stopLoading();
            if (selectedView != null) {
                // 将点击之前的选中视图置为未选中
                switch (selectedView.getId()) {
                    case R.id.activity_main_iv_index:
                        selectedView.setImageResource(R.drawable.bt_bg_index);
                        break;
                    case R.id.activity_main_iv_weixin:
                        selectedView.setImageResource(R.drawable.bt_bg_type);
                        break;
                    case R.id.activity_main_iv_contact_us:
                        selectedView.setImageResource(R.drawable.bt_bg_contact_us);
                        break;
                    case R.id.activity_main_iv_shopping_cart:
                        selectedView.setImageResource(R.drawable.bt_bg_shopping_cart);
                        break;
                    case R.id.activity_main_iv_mine:
                        selectedView.setImageResource(R.drawable.bt_bg_mine);
                        break;
                }
            }
            // 将此时选中视图置为选中状态
            selectedView = (ImageView) v;
            // Each tab maps to one page under serviceURL and to its selected icon; for example,
            // the cart tab loads order/shoppingCart.aspx. Because the previous tab was reset
            // above, at most one icon shows as selected.
            switch (v.getId()) {
                case R.id.activity_main_iv_index:
                    mainWebView.loadUrl(serviceURL+"index.aspx");
                    ((ImageView) v).setImageResource(R.drawable.bt_bg_index_selected);
                    break;
                case R.id.activity_main_iv_weixin:
                    mainWebView.loadUrl(serviceURL + "category.aspx");
                    ((ImageView) v).setImageResource(R.drawable.bt_bg_type_selected);
                    break;
                case R.id.activity_main_iv_contact_us:
                    mainWebView.loadUrl(serviceURL + "contactus.aspx");
                    ((ImageView) v).setImageResource(R.drawable.bt_bg_contact_us_selected);
                    break;
                case R.id.activity_main_iv_shopping_cart:
                    mainWebView.loadUrl(serviceURL + "order/shoppingCart.aspx");
                    ((ImageView) v).setImageResource(R.drawable.bt_bg_shopping_cart_selected);
                    break;
                case R.id.activity_main_iv_mine:
                    mainWebView.loadUrl(serviceURL + "myfiles/MyXYL.aspx");
                    ((ImageView) v).setImageResource(R.drawable.bt_bg_mine_selected);
                    break;
            }
        }
    };
    private int versionCode;
    private LocationManager locationManager;
    private double latitude = 0;
    private double longitude = 0;
    private Geocoder mGeocoder;

    // onCreate wires the views, bridge, refresh and location. The order matters: EventBus is
    // registered before anything else so that no payment result is missed, and WXPay is
    // initialised with the app id before any page can call notifyAndroidWxPay.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setIsNeedDoubleClickExit(true);
        WXPay.init(this, WXPayEntryActivity.APP_ID);
        new CheckUpdadte(this).execute();
        setContentView(R.layout.activity_main);
        mRefreshLayout = findViewById(R.id.activity_main_sp_main);
        mTempRefreshLayout = findViewById(R.id.activity_main_sp_temp);
        mainWebView = findViewById(R.id.activity_main_wv_main);
        tempWebView = findViewById(R.id.activity_main_wv_temp);
        ivBack = findViewById(R.id.activity_main_iv_back);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = new Geocoder(this, Locale.getDefault());
        Point point = new Point();
        // 获取屏幕大小
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        ((FrameLayout.LayoutParams) ivBack.getLayoutParams()).setMargins(Util.dpToPx(this, 13)
                , Util.dpToPx(this, 13), 0, 0);
        // Sizes the back arrow 27 square through Util.dpToPx, like the 13-unit top and left
        // margins set just above it.
        ivBack.getLayoutParams().width = Util.dpToPx(this, 27);
        ivBack.getLayoutParams().height = Util.dpToPx(this, 27);
        // A temporary page whose URL contains scanFlag came from a scan, so back starts a fresh
        // scan and shows its result in the temporary view; any other temporary page simply returns
        // to the main view.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("urlTemp", tempWebView.getUrl());
                if (tempWebView.getUrl().indexOf("scanFlag") != -1) {
                    Log.e("urlTempSub", "截到");
                    // 开始扫码，并设置扫码回调
                    CaptureActivity.startWithCallBack(MainActivity.this, new CaptureActivity.AfterCapture() {
                        @Override
                        public void doAfterCapture(final String result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTempWeb();
                                    // Uri.encode keeps scanned text containing characters such as
                                    // & or spaces from breaking the query, and scanFlag=1 marks
                                    // the page so that the back arrow scans again.
                                    currentWebView.loadUrl(serviceURL + "products/products.aspx?barcode=" + Uri.encode(result) + "&scanFlag=1");
                                }
                            });
                        }
                    });
                } else {
                    showMainWeb();
                }

            }
        });
        btIndex = findViewById(R.id.activity_main_iv_index);
        btWeiXin = findViewById(R.id.activity_main_iv_weixin);
        btContactUs = findViewById(R.id.activity_main_iv_contact_us);
        btShoppingCart = findViewById(R.id.activity_main_iv_shopping_cart);
        btMine = findViewById(R.id.activity_main_iv_mine);
        selectedView = btIndex;
        tvShoppingCartSize = findViewById(R.id.activity_main_tv_shopping_cart_size);
        // 初始化WebView
        initWebView(mainWebView);
        initWebView(tempWebView);
        // Both views were set up just above, so the bridge and clients already apply to this first
        // load.
        mainWebView.loadUrl(serviceURL + "index.aspx");
        // 事件绑定
        btIndex.setOnClickListener(mListener);
        btWeiXin.setOnClickListener(mListener);
        btContactUs.setOnClickListener(mListener);
        btShoppingCart.setOnClickListener(mListener);
        btMine.setOnClickListener(mListener);
        mRefreshLayout.
                setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light
                        , android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        mTempRefreshLayout.
                setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light
                        , android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mainWebView.reload();
            }
        });
        mTempRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tempWebView.reload();
            }
        });
        // Asks for both location permissions, then shows the main view and starts location.
        // startLocation asks again itself when its permission check fails, and
        // onRequestPermissionsResult restarts it once the user grants.
        initShoppingCartSize();
        getPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        getPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        showMainWeb();
        startLocation();
    }

    // Blanking the temporary view and clearing its history means the next product or scan page
    // opens there with no earlier pages to go back to.
    private void showMainWeb() {
        mainWebView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        tempWebView.setVisibility(View.GONE);
        mTempRefreshLayout.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
        tempWebView.loadUrl("about:blank");// 加载一个空白页
        tempWebView.clearHistory();//清理历史记录
        currentWebView = mainWebView;
    }

    // Unlike showMainWeb, this leaves the main view's page and history in place, so returning
    // shows the tab page as it was.
    private void showTempWeb() {
        mainWebView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        tempWebView.setVisibility(View.VISIBLE);
        mTempRefreshLayout.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        currentWebView = tempWebView;
    }

    // True only when url has a host equal, ignoring case, to serviceURL's host; scheme, port and
    // path are not compared. Null input gives false, and so do about:blank and javascript: URLs,
    // which have no host. The bridge methods, the geolocation prompt and onLocationChanged use it
    // as their gate.
    private boolean isServiceOrigin(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(serviceURL).getHost());
    }

    // True while currentWebView is the main view.
    private boolean isMainWebShowing() {
        if (currentWebView.equals(mainWebView))
            return true;
        else
            return false;
    }

    // 初始化WebView设置
    private void initWebView(final WebView webView) {
        // 设置javascript可用
        webView.getSettings().setJavaScriptEnabled(true);
        // Both views get identical settings, bridge and clients. The webView parameter is captured
        // by the bridge below, so each view's bridge reads that view's own tag.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // 支持通过JS打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes this object to page script as XYLAndroidJSInterface. Its methods run on the
        // WebView's bridge thread, not the UI thread, so each one checks the page origin through
        // the view's tag and posts any work on views or payment with runOnUiThread.
        webView.addJavascriptInterface(
                new Object() {
                    @JavascriptInterface
                    public void scanQRCode() {
                        // A call from a page that is not on the service host does nothing;
                        // otherwise the scanner starts and its result opens as a product page in
                        // the temporary view, as it does from the back arrow.
                        if (!isServiceOrigin((String) webView.getTag())) return;
                        // 扫一扫调用的是capture界面里的方法
                        CaptureActivity.startWithCallBack(MainActivity.this, new CaptureActivity.AfterCapture() {
                            @Override
                            public void doAfterCapture(final String result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTempWeb();
                                        currentWebView.loadUrl(serviceURL + "products/products.aspx?barcode=" + Uri.encode(result) + "&scanFlag=1");
                                    }
                                });
                            }
                        });
                    }

                    @JavascriptInterface
                    public void setGoodsCartSize(final int size) {
                        // Page script reports the cart count here; the badge update is posted to
                        // the UI thread because it touches views.
                        if (!isServiceOrigin((String) webView.getTag())) return;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setShoppingCartSize(size);
                            }
                        });
                    }

                    // 微信支付
                    @JavascriptInterface
                    public void notifyAndroidWxPay(final String payJson) {
                        // payJson is passed unchanged to WXPay; wxPayMark is set to 1 first, and
                        // onUserEvent logs it when a success result arrives.
                        if (!isServiceOrigin((String) webView.getTag())) return;
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("prepay_id", payJson);
                                wxPayMark = 1;
                                WXPay.getInstance().pay(payJson);
                            }
                        });
                    }

                    @JavascriptInterface
                    public int getAndroidVersion() {
                        // Off the service host this returns 0; otherwise getVersion first
                        // refreshes versionCode from the package manager, so the value is filled
                        // in even if it was never read before.
                        if (!isServiceOrigin((String) webView.getTag())) return 0;

                        getVersion();
                        return versionCode;
                    }

                    @JavascriptInterface
                    public double getLatitude() {
                        // Off the service host this returns 0. Otherwise it asks startLocation for
                        // updates and returns the latest latitude stored by onLocationChanged,
                        // which is still 0 before the first fix; a new fix only shows up in later
                        // calls.
                        if (!isServiceOrigin((String) webView.getTag())) return 0;
                        startLocation();
                        return latitude;
                    }

                    @JavascriptInterface
                    public double getLongitude() {
                        // Works like getLatitude, but for longitude.
                        if (!isServiceOrigin((String) webView.getTag())) return 0;
                        startLocation();
                        return longitude;
                    }
                }, "XYLAndroidJSInterface");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page's origin, read by the JS interface on its own thread.
                view.setTag(url);
                Log.e("URL", "start load url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the refresh spinner on both wrappers whichever view finished, since a pull
                // refresh reloads only one view.
                super.onPageFinished(view, url);
                mRefreshLayout.setRefreshing(false);
                mTempRefreshLayout.setRefreshing(false);
            }

            // Always returns true: every navigation is loaded by this code, moved to the other
            // view or handed to another app, and is never left to the WebView itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("URL", "over load url:" + url);
                // A chat link matching the fixed prefix and suffix is rewritten to the mqqwpa
                // scheme. Its query is split on &, and the part starting with uin loses its first
                // four characters, uin=, so uin=12345 gives 12345. If no app handles the scheme,
                // the error is logged and the link is still consumed; a link with no uin part
                // falls through to the rules below.
                if (url.startsWith("http://wpa.qq.com/msgrd?v=3") && url.endsWith("site=qq&menu=yes")) {
                    String[] strs = url.split("&");
                    for (String temp : strs) {
                        if (temp.startsWith("uin")) {
                            String id = temp.substring(4, temp.length());
                            String qq_url = "mqqwpa://im/chat?chat_type=wpa&uin=" + id + "&version=1&src_type=web&web_src=null";
                            final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(qq_url));
                            try {
                                startActivity(in);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                }

                // From the main view, a product-detail link moves to the temporary view and loads
                // there. Anything starting with http (which covers https) or javascript: loads in
                // the same view, and any other scheme is offered to other apps.
                if (isMainWebShowing()) {
                    if (url.startsWith(serviceURL + "products/products.aspx?spid=")) {
                        showTempWeb();
                        currentWebView.loadUrl(url);
                    } else if (url.startsWith("http")||url.startsWith("https")||url.startsWith("javascript:")) {
                        view.loadUrl(url);
                        Log.e("URL", "real load url:" + url);
                    }else {
                        // Returning true keeps the page that held the link: it was never left.
                        final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(in);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // In the temporary view every link stays there. The back arrow is hidden when
                    // leaving a product-detail page and shown when arriving on one, judged by the
                    // current URL first; so going from one product page to another hides it,
                    // because the first test wins.
                    if (view.getUrl().startsWith(serviceURL + "products/products.aspx?spid=")) {
                        ivBack.setVisibility(View.GONE);
                    } else if (url.startsWith(serviceURL + "products/products.aspx?spid=")) {
                        ivBack.setVisibility(View.VISIBLE);
                    }
                    tempWebView.loadUrl(url);
                }
                return true;
            }
        });
        // MyWebChromeClient supplies file choosing and geolocation prompts for the page.
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    // Reads the versionCode of this app's own package into the field; on NameNotFoundException it
    // logs the error and keeps the previous value, which starts at 0.
    private void getVersion() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("version", e.toString());
            e.printStackTrace();
        }
    }

    // 初始化购物车物品数量显示讯息
    private void initShoppingCartSize() {
        // Makes the badge 18 square through Util.dpToPx and gives it a background whose corner
        // radius is half its width, so the badge is round; the halving is integer division, so a
        // width of 37 gives a radius of 18.
        tvShoppingCartSize.getLayoutParams().height = tvShoppingCartSize.getLayoutParams().width = Util.dpToPx
                (this, 18);
        GradientDrawable background = new GradientDrawable();
        background.setSize(tvShoppingCartSize.getLayoutParams().width, tvShoppingCartSize.getLayoutParams().width);
        background.setCornerRadius(tvShoppingCartSize.getLayoutParams().width / 2);
        background.setColor(0xffff2020);
        tvShoppingCartSize.setBackground(background);
        tvShoppingCartSize.setGravity(Gravity.CENTER);
    }

    // Hides the badge for a count of zero or less and caps the text: 5 shows 5, and 150 shows 99+.
    // The bridge calls it only after posting to the UI thread.
    public void setShoppingCartSize(int size) {
        if (size > 0) {
            tvShoppingCartSize.setVisibility(View.VISIBLE);
            tvShoppingCartSize.setText(size > 99 ? "99+" : String.valueOf(size));
        } else {
            tvShoppingCartSize.setVisibility(View.GONE);
        }
    }

    // Handles three cases. On Android M and later, when the permission check fails, it requests
    // permission and goes no further. When the device reports neither a network nor a GPS
    // provider, it opens the system location settings. Otherwise it subscribes this activity to
    // updates.
    @SuppressLint("NewApi")
    private void startLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkCallingPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager
                                .PERMISSION_GRANTED) {
            getLocationPermission();
        } else if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) == null
                && locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            // 判断GPS模块是否开启，如果没有则开启
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            // Uses the network provider, or GPS when network is absent, for updates at most every
            // 1000 ms and 0.01 m. Repeated calls, such as those from the bridge, re-register the
            // same listener, which replaces the earlier request.
            locationManager.requestLocationUpdates(locationManager.getProvider
                    (LocationManager.NETWORK_PROVIDER) == null ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, 1000, 0.01f, this);
        }
    }

    /**
     * 获取定位权限
     */
    private void getLocationPermission() {
        // Asks for both location permissions; the answers come back through
        // onRequestPermissionsResult.
        getPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        getPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // Set to 1 when a payment starts and afterwards only logged.
    private int wxPayMark;
    // Runs on the main thread for each WXPayBackMessage posted on EventBus. Results 0 and -1 are
    // passed as strings to the page function WxPayResult in the main view, -2 replaces the main
    // page with a fixed payment result page, and any other value changes nothing.
    @Subscribe(threadMode = ThreadMode.MainThread)               //在ui线程执行
    public void onUserEvent(WXPayBackMessage wxPayBackMessage) {
        Log.e("WxPayResults", wxPayBackMessage.getResult() + "");
        switch (wxPayBackMessage.getResult()) {
            case 0:
                Log.e("WxPayResults", wxPayBackMessage.getResult() + "");
                mainWebView.loadUrl("javascript:WxPayResult(\"0\")");
                Log.e("WxPayResults", wxPayMark + "");
                break;
            case -1:
                mainWebView.loadUrl("javascript:WxPayResult(\"-1\")");
                break;
            case -2:
                Log.e("WxPayResult", "-2");
                mainWebView.loadUrl(serviceURL + "Payment/PaymentShowResult.aspx?jlbh=170182293 ");
                break;
        }
    }


    /**
     * 判断是否存在sd卡
     */
    public final boolean checkSDcard() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount or
        // any other state shows a toast and returns false.
        final boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    // Full path of the current camera photo; openCamera sets it and afterOpenCamera reads it once
    // the result arrives.
    String imagePaths;

    //上传图片方法定义
    protected final void selectImage() {

        // The chrome client calls this after storing mFilePathCallback or mUploadMessage. Every
        // exit must answer that callback and clear it, because the chrome client takes no new file
        // input while one is still stored.
        if (!checkSDcard()) {
            // Answer the page so that its next file input opens the chooser again.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mFilePathCallback = null;
            mUploadMessage = null;
            return;
        }

        // Item 0 takes a photo and item 1 picks from the gallery; the index passed to onClick
        // selects the action.
        String[] selectPicTypeStr = {"拍照", "相册"};
        new AlertDialog.Builder(MainActivity.this)
                .setItems(selectPicTypeStr,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // 相机拍摄
                                    case 0:
                                        openCamera();
                                        break;
                                    // 手机相册
                                    case 1:
                                        chosePic();
                                        break;
                                    default:
                                        break;
                                }
                                // Builds compressPath in the temp folder under external storage
                                // and creates that folder; this runs after the camera or chooser
                                // has already been started.
                                compressPath = Environment.getExternalStorageDirectory().getPath()
                                        + "/fuiou_wmp/temp";
                                new File(compressPath).mkdirs();
                                compressPath = compressPath + File.separator + "compress.jpg";
                            }
                        }).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    // Dismissing the dialog answers the pending callback so that the page is not
                    // left waiting.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (mFilePathCallback != null) {
                            Uri uri[] = {Uri.parse("")};
                            mFilePathCallback.onReceiveValue(uri);
                            mFilePathCallback = null;
                        } else {
                            mUploadMessage.onReceiveValue(Uri.parse(""));
                            mUploadMessage = null;
                        }
                    }
                }).show();

    }

    //拍照
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The photo goes to a new file named by the current time in milliseconds under the temp
        // folder. If the file is new its folder is created, and a file already at that path is
        // deleted first. cameraUri is kept for onActivityResult, which returns it to the page.
        imagePaths = (Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/") + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        cameraUri = Uri.fromFile(vFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // REQ_CAMERA routes the result to the camera branch in onActivityResult.
        startActivityForResult(intent, REQ_CAMERA);
    }

    //相机回调
    private void afterOpenCamera() {
        // Adds the photo just taken to the media library, using the path that openCamera stored.
        File f = new File(imagePaths);
        addImageGallery(f);
    }

    private void addImageGallery(File file) {
        // MediaStore refuses a _data column from apps with scoped storage: the scanner adds the file.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    //选择图片
    private void chosePic() {
        // Asks any app that can supply image content, through a system chooser; the picked item
        // returns to onActivityResult under REQ_CHOOSE.
        Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
        String IMAGE_UNSPECIFIED = "image/*";
        innerIntent.setType(IMAGE_UNSPECIFIED);
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    //选择图片后获取图片路径
    private Uri afterChosePic(Intent data) {
        // Turns the content Uri into a file Uri by reading the DATA column of the first row. Only
        // paths ending in .png, .PNG, .jpg or .JPG are accepted, so a.JPG passes while a.jpeg or
        // a.Jpg is refused with a toast; a missing cursor shows the same toast. Returns null
        // whenever the image is refused.
        Uri uri = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
        if (cursor == null) {
            Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
        } else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            if (path != null && (path.endsWith(".png") || path.endsWith(".PNG")
                    || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
                File newFile = new File(path);
                uri = Uri.fromFile(newFile);
            } else {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            }
        }
        return uri;
    }
    /**
     * 获取权限
     */
    public boolean getPermission(String permission) {
        // Before Android M permissions are granted at install, so this returns true. From M on,
        // when the permission is not yet granted, it requests that one permission and returns
        // false; the user's answer arrives later in onRequestPermissionsResult under request code
        // 10086. The callers here ignore the return value.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限，返回结果是否授权PackageManager.PERMISSION_GRANTED
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 10086);
                flag = false;
            }
        }
        return flag;
    }


    //获取权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission in the answer is examined; a grant restarts startLocation so
        // that updates begin without reopening the screen.
        if (requestCode == 10086) {
            if (permissions.length > 0) {
                int grantResult = grantResults[0];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                }
            }

        }
    }

    // Request codes that onActivityResult switches on.
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    String compressPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Toast.makeText(getApplicationContext(), "Activity Result返回", Toast.LENGTH_LONG).show();
        // When neither callback is pending, no file input is open and there is nothing to answer.
        if (mUploadMessage == null && mFilePathCallback == null) {
            return;
        }
        Uri uri = null;
        // 从相册选择时可能还没有拍照地址
        if (cameraUri != null) {
            // cameraUri survives across requests, so this check also runs after gallery picks;
            // when the camera file does not exist, cameraUri is replaced before it can be
            // returned.
            File file = new File(cameraUri.getPath());

            Toast.makeText(getApplicationContext(), "返回的图片地址" + cameraUri.getPath(), Toast.LENGTH_LONG).show();
            if (!file.exists()) {
                cameraUri = Uri.parse("");
            }
        }
        // A camera result counts only with RESULT_OK, and a gallery result needs returned data;
        // any other code or outcome leaves uri null.
        switch (requestCode) {
            case REQ_CAMERA:
                if (resultCode == RESULT_OK) {
                    afterOpenCamera();
                    uri = cameraUri;
                }
                break;
            case REQ_CHOOSE:
                // 取消选择时没有返回数据
                if (intent != null) {
                    uri = afterChosePic(intent);
                }
                break;
        }
        if (mFilePathCallback != null) {
            // No picture is answered with null, as the WebView's file chooser expects.
            Uri[] uris = uri == null ? null : new Uri[]{uri};
            mFilePathCallback.onReceiveValue(uris);
        } else {
            mUploadMessage.onReceiveValue(uri);
        }
        // Both callbacks are cleared after answering so that the chrome client accepts the next
        // file input.
        mFilePathCallback = null;
        mUploadMessage = null;
    }

    // Pending file-input callbacks: mUploadMessage comes from the openFileChooser path and
    // mFilePathCallback from onShowFileChooser. Whichever is set gets answered, and both are reset
    // afterwards.
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mFilePathCallback;
    public final static int FILECHOOSER_RESULTCODE = 1;

    // File Uri of the last camera target; it is kept after use and is not reset by
    // onActivityResult.
    Uri cameraUri;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Undoes onCreate's EventBus registration and stops location updates, so this activity
    // receives neither once it is gone; the caches of both views are cleared as well.
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        locationManager.removeUpdates(this);
        mainWebView.clearCache(true);
        tempWebView.clearCache(true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOver = true;
        // The menu key starts a scan whose result loads in whichever view is showing. The URL
        // carries no scanFlag, so the back arrow on that page returns to the main view instead of
        // scanning again. The key then still passes to the superclass below.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 开始扫码，并设置扫码回调
            CaptureActivity.startWithCallBack(MainActivity.this, new CaptureActivity.AfterCapture() {
                @Override
                public void doAfterCapture(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentWebView.loadUrl(serviceURL + "products/products.aspx?barcode=" + Uri.encode(result));
                        }
                    });
                }
            });
        }
        // Back is handled in order. A search page whose URL splits on & into exactly two parts,
        // the second starting with spflcode=, gets the page's backClick() script; otherwise the
        // temporary view closes; otherwise the main view goes back in its history; only then does
        // the superclass handle the key. For example, a URL ending px=1&spflcode=5 runs the
        // script, while adding &x=2 makes three parts and skips it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String[] urls = currentWebView.getUrl().split("&");
            if (urls.length == 2 && urls[0].startsWith(serviceURL + "products/search.aspx?px=") && urls[1].startsWith("spflcode=")) {
                Log.e("js", "js back");
                currentWebView.loadUrl("javascript:backClick()");
            } else if (!isMainWebShowing()) {
                showMainWeb();
            } else if (mainWebView.canGoBack()) {
                mainWebView.goBack();
            } else {
                isOver = super.onKeyDown(keyCode, event);
            }
        } else {
            isOver = super.onKeyDown(keyCode, event);
        }
        return isOver;
    }

    // Stores the fix that the bridge getters read, and passes it to the page function setPosition
    // only while the main view holds a page on the service host.
    @Override
    public void onLocationChanged(Location location) {
        // 纬度
        latitude = location.getLatitude();
        // 经度
        longitude = location.getLongitude();
        if (isServiceOrigin(mainWebView.getUrl())) {
            mainWebView.loadUrl("javascript:setPosition(" + latitude + "," + longitude + ")");
        }
        Log.e("latitude", "经度" + latitude + "纬度" + longitude);
        // An IOException from the reverse lookup is logged and otherwise ignored.
        try {
            List<Address> locationList = mGeocoder.getFromLocation(latitude, longitude, 1);
            if (locationList != null) {
                int size = locationList.size();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Routes page file inputs into selectImage and answers the page's geolocation prompts.
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Android LOLLIPOP以上会执行的代码
            if (mFilePathCallback == null) {
                // The callback is stored only when none is pending; selectImage and
                // onActivityResult answer it and reset the field.
                mFilePathCallback = filePathCallback;
                Toast.makeText(getApplicationContext(), "打开选择器onShowFileChooser" + (filePathCallback == null), Toast.LENGTH_LONG).show();
                selectImage();
            }
            return true;
        }

        /**
         * Older WebView versions call these openFileChooser overloads by name. All three lead into
         * this one, which stores mUploadMessage only when none is pending.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                Toast.makeText(getApplicationContext(), "打开选择器openFileChooser" + (uploadMsg == null), Toast.LENGTH_LONG).show();
                MainActivity.this.selectImage();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation only to origins on the service host and does not remember the
            // decision, so each new prompt is decided again.
            callback.invoke(origin, isServiceOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    // Provider status and enable or disable events are ignored; only onLocationChanged acts on
    // location.
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

}
