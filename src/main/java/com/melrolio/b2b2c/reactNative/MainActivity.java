/*
 * Hosts the React Native screen and acts as the native side of the AMap location and place search
 * features. A location request from JavaScript enters startLocation, which checks the system
 * providers, starts a one-shot client and answers the stored callback in onLocationChanged with a
 * JSON LocaltionBean. Keyword searches enter searchPoi. Their results, like input tips, are not
 * returned through a callback. Each result list is serialized to a JSON array and broadcast to
 * this app's own package under RJavaModule.MESSAGE_RECEIVED_ACTION, where RJavaModule passes it on
 * to JavaScript. The static mInstance is the bridge's only handle on this activity, so requests
 * only work after onCreate has run.
 */
package com.melrolio.b2b2c.reactNative;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;
import com.selnotro.baselib.util.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity implements AMapLocationListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    //声明AMapLocationClient对象
    public AMapLocationClient mlocationClient;
    // 声明AMapLocationClientOption
    public AMapLocationClientOption mLocationOption = null;
    /**
     * poiSearch and query are replaced on every searchPoi call, so only the objects of the latest
     * search are held here.
     */
    private   PoiSearch poiSearch = null;
    private PoiSearch.Query query = null;
    /**
     * Set in onCreate so RJavaModule can reach the live activity, and cleared when that activity
     * is destroyed. The React methods silently do nothing while it is null.
     */
    public static MainActivity mInstance;
    /**
     * Callback from the latest startLocation call that passed the provider check. Every location
     * result that arrives afterwards, whether it succeeded or failed, is delivered to it.
     */
    private Callback callback;

    public  static MainActivity getInstance(){
        return mInstance;
    }


  /**
   * Returns the name of the main component registered from JavaScript.
   * This is used to schedule rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "javashop";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate so the splash is up before the React content starts loading.
    SplashScreen.show(this);
      super.onCreate(savedInstanceState);
      mInstance = this;
  }
    @Override
    protected void onDestroy() {
        // A pending location result must not reach a destroyed activity.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        // The static is cleared only if it still points at this instance. A newer activity that
        // was created before this one is destroyed keeps its reference.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();

    }

    /* 获取当前定位信息*/
    public void startLocation(Callback callback) {
        // If neither GPS nor network location is on, no client is started. The callback is
        // answered at once with a bean whose only set field is errCode 12, and the stored callback
        // is left unchanged.
        boolean isLoc = isLocServiceEnable(this);    //判断是否已开启定位服务
        if(!isLoc){
            LocaltionBean bean = new LocaltionBean();
            bean.setErrCode(12);
            if(callback != null){
                callback.invoke(JsonHelper.parserObject2Json(bean));
            }
            return;
        }
        // Only the latest callback is kept, so a second request before the first result arrives
        // replaces the earlier callback, and the earlier client is destroyed unanswered.
        this.callback = callback;
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        // A fresh client is built for each request. The option object must be fully set and handed
        // over before startLocation, or the one-shot, address and no-cache settings would not
        // apply to this request.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //设置是否返回最新的瞬间定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位时间间隔
        mLocationOption.setInterval(1000);
        //是否返回地址
        mLocationOption.setNeedAddress(true);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);

        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored, which leaves the callback unanswered.
        if (aMapLocation != null) {
            // Error code 0 means success. Any other code is logged and reported as errCode 12, the
            // same value used when providers are off, so JavaScript sees both cases alike.
            if (aMapLocation.getErrorCode() == 0) {
                LocaltionBean bean = new LocaltionBean();
                bean.setLalocation(aMapLocation.getLatitude());
                bean.setLolocation(aMapLocation.getLongitude());
                bean.setProvince(aMapLocation.getProvince());
                bean.setCity(aMapLocation.getCity());
                bean.setStreet(aMapLocation.getStreet());
                bean.setFullAdress(aMapLocation.getAddress());
                bean.setNumber(aMapLocation.getStreetNum());
                bean.setDistrict(aMapLocation.getDistrict());
                if (callback != null){
                    callback.invoke(JsonHelper.parserObject2Json(bean));
                }

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

                LocaltionBean bean = new LocaltionBean();
                bean.setErrCode(12);

                if (callback != null) {
                    callback.invoke(JsonHelper.parserObject2Json(bean));
                }

            }

        }

    }
    /**
     * 关键字搜索POI
     *
     * @param keyword 搜索关键字
     * @param city 城市
     */
    public void searchPoi(String keyword,String city) {
         // Asks for page 1 with at most 10 items. The answer arrives asynchronously in
         // onPoiSearched and is broadcast there rather than returned.
         query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(10);//设置每页最多返回多少条poiitem
        query.setPageNum(1);//设置查询页码
        poiSearch = new PoiSearch(this, query);
        //设置查询监听
        poiSearch.setOnPoiSearchListener(this);
        //开始搜索
        poiSearch.searchPOIAsyn();

    }

    /**
     * 输入提示查询结果回调
     *
     * @param list
     * @param rCode
     */
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Only result code 1000 leads to a broadcast. Other codes, and a null or empty list, send
        // nothing, so JavaScript receives no event at all.
        if (rCode == 1000) {
            List<LocaltionBean> beanList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // The test i <= 10 keeps indices 0 through 10, which is up to 11 entries. For
                    // example, a list of 15 tips sends 11.
                    if (i <= 10) {
                        LocaltionBean bean = new LocaltionBean();
                        Tip tip = list.get(i);
                        // When a tip has no point, its latitude and longitude are left unset in
                        // the bean.
                        if (tip.getPoint() != null) {
                            bean.setLalocation(tip.getPoint().getLatitude());
                            bean.setLolocation(tip.getPoint().getLongitude());
                        }
                        bean.setName(tip.getName());
                        bean.setDistrict(tip.getDistrict());
                        bean.setFullAdress(tip.getAddress());
                        beanList.add(bean);
                    }
                }
                // The anonymous TypeToken subclass keeps the generic element type, so the list
                // serializes as LocaltionBean objects.
                Type listType = new TypeToken<List<LocaltionBean>>() {
                }.getType();
                String locInfo = JsonHelper.parserList2Json(beanList, listType);
                Intent intent = new Intent(RJavaModule.MESSAGE_RECEIVED_ACTION);
                // setPackage restricts delivery to receivers in this app. The JSON is stored in an
                // extra whose key is the action name itself, which is the key RJavaModule reads.
                intent.setPackage(getPackageName());
                intent.putExtra(RJavaModule.MESSAGE_RECEIVED_ACTION, locInfo);
                sendBroadcast(intent);
            }
        }

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (i == 1000) {
            List<LocaltionBean> beanList = new ArrayList<>();
            ArrayList<PoiItem> list = poiResult.getPois();
            if (list != null && list.size() > 0) {
                for (int k = 0; k < list.size(); k++) {
                    // The same cap as for input tips applies here: indices 0 through 10, at most
                    // 11 entries.
                    if (k <= 10) {
                        LocaltionBean bean = new LocaltionBean();
                        PoiItem tip = list.get(k);
                        if (tip.getLatLonPoint() != null) {
                            bean.setLalocation(tip.getLatLonPoint().getLatitude());
                            bean.setLolocation(tip.getLatLonPoint().getLongitude());
                        }
                        // For these results the ad name is used as the district and the snippet as
                        // the full address.
                        bean.setProvince(tip.getProvinceName());
                        bean.setCity(tip.getCityName());
                        bean.setDistrict(tip.getAdName());
                        bean.setName(tip.getTitle());
                        bean.setFullAdress(tip.getSnippet());
                        beanList.add(bean);
                    }
                }
                Type listType = new TypeToken<List<LocaltionBean>>() {
                }.getType();
                String locInfo = JsonHelper.parserList2Json(beanList, listType);
                Intent intent = new Intent(RJavaModule.MESSAGE_RECEIVED_ACTION);
                intent.setPackage(getPackageName());
                intent.putExtra(RJavaModule.MESSAGE_RECEIVED_ACTION, locInfo);
                sendBroadcast(intent);
            }
        }

    }


    /**
     * Lookups of a single POI item are not handled here.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Returns true when either the GPS or the network provider is enabled. Only the network flag
     * is logged.
     */
    public boolean isLocServiceEnable(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        Log.e("isLocServiceEnable","isLocServiceEnable======>"+network);

        if (gps || network) {

            return true;

        }

        return false;

    }

}
