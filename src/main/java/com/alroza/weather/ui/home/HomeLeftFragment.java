/*
 * Runs the side page that lists the current location and the subscribed cities with their realtime
 * weather. On its first call, refreshCityList builds the CityAdapter from CityManager. Later calls
 * reload the adapter, scroll to a named city, and request weather for all listed cities in one
 * WeatherApi batch through CityWeatherCallback. The edit button's tag holds the edit flag, which
 * resetEditState clears along with the adapter's mode. Activity results either add a picked city
 * or re-check location access, and the tip view is shown while location permission or every
 * location provider is missing.
 */
package com.alroza.weather.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.alroza.weather.CityManager;
import com.alroza.weather.R;
import com.alroza.weather.api.WeatherApi;
import com.alroza.weather.base.BaseFragment;
import com.alroza.weather.event.CitySubscribeEvent;
import com.alroza.weather.mode.CityModel;
import com.alroza.weather.mode.LocationWeatherModel;
import com.alroza.weather.ui.holder.SubscribedCityViewHolder;
import com.alroza.weather.util.DensityUtil;
import com.alroza.weather.widget.BottomSpaceDecoration;
import com.alroza.weather.widgets.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeLeftFragment extends BaseFragment {

    RecyclerView cityList;
    TextView editButton;
    CityAdapter cityAdapter;
    private TextView gpsDisabledTip;
    LinearLayoutManager layoutManager;
    HomeLeftCallback callback;
    boolean deleting;
    View addCityView;
    /**
     * Created on the first sync and kept, so onDestroy can cancel its requests through cancelAll.
     */
    private WeatherApi cityCacheLoader;

    public interface HomeLeftCallback {
        void onCitySelected(CityModel city);

        void onCloseRequested();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // No city is given as a scroll target on the initial load.
        refreshCityList(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_left;
    }

    @Override
    public void initViews() {
        gpsDisabledTip = (TextView) findViewLocal(R.id.fm_home_left_gps_disable);
        cityList = (RecyclerView) findViewLocal(R.id.home_left_city_list);
        layoutManager = new LinearLayoutManager(getActivity());
        cityList.setLayoutManager(layoutManager);
        cityList.addItemDecoration(new BottomSpaceDecoration(
                DensityUtil.dpToPx(getActivity(), 12.0F)));

        // The layout animation plays when refreshCityList first sets the adapter and calls
        // scheduleLayoutAnimation.
        LayoutAnimationController animController = AnimationUtils.loadLayoutAnimation(
                getActivity(), R.anim.layout_anim_form_left);
        cityList.setLayoutAnimation(animController);

        DefaultItemAnimator itemAnimator = new WeatherItemAnimator(this);
        // Row additions and removals each animate over 500 ms.
        itemAnimator.setAddDuration(500L);
        itemAnimator.setRemoveDuration(500L);
        cityList.setItemAnimator(itemAnimator);

        editButton = (TextView) findViewLocal(R.id.fm_home_left_edit);
        // The tag holds the edit flag as a Boolean, and false means the list starts outside edit
        // mode.
        editButton.setTag(false);
        editButton.setOnClickListener(new EditToggleClickListener(this));

        addCityView = findViewLocal(R.id.fm_home_left_add_city);
        addCityView.setOnClickListener(new AddCityClickListener(this));
        findViewLocal(R.id.fm_home_left_back).setOnClickListener(new BackClickListener(this));
        findViewLocal(R.id.fm_home_left_setting).setOnClickListener(new SettingsClickListener(this));
        gpsDisabledTip.setOnClickListener(new LocationPermissionClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGpsTip();
    }

    // ========== 编辑模式 ==========

    public void resetEditState() {
        // Guards against calls made before initViews has found the views.
        if (editButton == null) return;
        // Label, tag, add-city control and adapter are reset together, so the button and the rows
        // agree on the mode.
        editButton.setText("编辑");
        editButton.setTag(false);
        addCityView.setVisibility(View.VISIBLE);
        if (cityAdapter != null) {
            cityAdapter.setEditMode(false);
        }
    }

    /**
     * The city page came into view: it leaves edit mode.
     */
    public void onPageSelected() {
        resetEditState();
    }

    /**
     * Reloads the list and its weather, scrolled to the given city when it is listed.
     */
    public void setCity(String city) {
        refreshCityList(city);
    }

    // ========== 权限 ==========

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // ========== 结果回调 ==========

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4098 only re-checks location access for the tip, while 4097 carries a picked
        // city in the extra named data.
        if (requestCode == 4098) {
            updateGpsTip();
        } else if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            Serializable serializable = data.getSerializableExtra("data");
            // Anything other than a CityModel in the extra is ignored.
            if (serializable == null || !(serializable instanceof CityModel)) {
                return;
            }
            CityModel model = (CityModel) serializable;
            // Caps the list: with 7 or more cities already in CityManager's list, the pick is
            // refused with a warning toast and nothing is added.
            if (CityManager.getInstance().getCityList().size() >= 7) {
                ToastUtil.showWithIcon(getActivity(), R.string.tips_max_sub_city_numbers, R.mipmap.ic_toast_warning);
                return;
            }
            // When addCity returns false, only the already-followed toast is shown. On success the
            // list reloads scrolled to the new city and a CitySubscribeEvent with 1 is posted.
            if (CityManager.getInstance().addCity(model)) {
                refreshCityList(model.getCity());
                EventBus.getDefault().post(new CitySubscribeEvent(model, 1));
                ToastUtil.show(getActivity(), "关注成功");
            } else {
                ToastUtil.show(getActivity(), "您已经关注了此城市");
            }
        }
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts, so GPS off with network on still returns true.
        return gps || network;
    }

    final boolean hasLocationPermission() {
        int fine = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both fine and coarse location must be granted; either one alone returns false.
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED;
    }

    final boolean shouldShowLocationRationale() {
        boolean fineRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // True if the system suggests a rationale for either permission.
        return fineRationale || coarseRationale;
    }

    private void updateGpsTip() {
        if (gpsDisabledTip == null) return;
        // The tip is shown when permission is missing, or when it is granted but neither provider
        // is on. It is hidden only when permission is granted and a provider is enabled.
        if (!hasLocationPermission()) {
            gpsDisabledTip.setVisibility(View.VISIBLE);
        } else if (isLocationEnabled()) {
            gpsDisabledTip.setVisibility(View.GONE);
        } else {
            gpsDisabledTip.setVisibility(View.VISIBLE);
        }
    }

    public void refreshCityList(String current) {
        // Does nothing before initViews has created the list view.
        if (cityList == null) return;

        updateGpsTip();

        // The first call creates the adapter, so the layout animation plays and the scroll target
        // goes to ListAnimationListener. Later calls reload the rows, scroll after a delay, and
        // fetch weather at once.
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter();
            cityList.setAdapter(cityAdapter);
            cityList.scheduleLayoutAnimation();
            cityList.setLayoutAnimationListener(new ListAnimationListener(this, current));
        } else {
            cityAdapter.reloadCities();
            scrollToCityDelayed(current);
            syncCityList();
        }
    }

    final void syncCityList() {
        // Returns early without an adapter or a city list, so no request is sent before the first
        // refresh.
        if (cityAdapter == null) return;
        List<CityModel> models = cityAdapter.getCities();
        if (models == null) return;
        if (cityCacheLoader == null) {
            cityCacheLoader = new WeatherApi();
        }
        cityCacheLoader.fetchRealtimeBatch(models, new CityWeatherCallback(this));
    }

    /**
     * Holds the city list from CityManager, including the current location, and the latest weather
     * batch keyed by city name; rows look up their weather by that name when bound.
     */
    class CityAdapter extends RecyclerView.Adapter {

        private HashMap<String, LocationWeatherModel> cityWeatherCache;
        List<CityModel> cities;
        private boolean editMode;
        final HomeLeftFragment fragment = HomeLeftFragment.this;

        public CityAdapter() {
            this.cityWeatherCache = new HashMap<>();
            cities = CityManager.getInstance().getCityListWithCurrent();
        }

        public void setWeatherData(List<LocationWeatherModel> weatherModels) {
            // Replaces the whole cache, so a city missing from the new batch loses its weather and
            // its row shows empty values. When two models share a city name, the later one in the
            // list wins.
            cityWeatherCache.clear();
            if (weatherModels != null) {
                for (LocationWeatherModel model : weatherModels) {
                    cityWeatherCache.put(model.getCity(), model);
                }
            }
            notifyDataSetChanged();
        }

        public void reloadCities() {
            cities = CityManager.getInstance().getCityListWithCurrent();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only one row type exists, so viewType is not used.
            return createCityItem(parent, viewType);
        }

        public SubscribedCityViewHolder createCityItem(ViewGroup parent, int type) {
            // Inflated with a null root, so the row gets no layout params from the RecyclerView.
            return new SubscribedCityViewHolder(View.inflate(parent.getContext(), R.layout.item_home_left_subscribed_city, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createCityItem makes every holder.
            bindCityItem((SubscribedCityViewHolder) holder, position);
        }

        public void bindCityItem(SubscribedCityViewHolder holder, int index) {
            CityModel model = cities.get(index);
            // A city with no cached weather gets null, which the holder turns into empty models.
            holder.bindCity(model, cityWeatherCache.get(model.getCity()), editMode);
            // A new listener object is set on each bind, after bindCity has run.
            holder.setListener(new CityListActionListener(this));
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // A full rebind, so every visible row picks up the new mode.
            notifyDataSetChanged();
        }

        public List<CityModel> getCities() {
            return cities;
        }
    }

    public void scrollToCityDelayed(String city) {
        // Posted on the edit button 200 ms later instead of run at once, which leaves time for the
        // rows to be rebound after reloadCities. editButton must already exist.
        editButton.postDelayed(new ScrollToCityRunnable(this, city), 200L);
    }

    public void setCallback(HomeLeftCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the batch requests started by syncCityList.
        if (cityCacheLoader != null) {
            cityCacheLoader.cancelAll();
        }
    }
}
